package app.drawing;

import android.graphics.Canvas;
import android.view.View;

import java.util.Vector;

import sama.framework.utils.Utils;

/**
 * A View where graphical items can be drawn while arranged by coordinates.
 */
public class ItemView extends View {
	private final Vector items = new Vector();

	/**
	 * Creates the View with the shared application context.
	 */
	public ItemView() {
		// Binds to the context held in Utils.context, so that field must be set before any
		// ItemView is constructed.
		super(Utils.context);
	}

	/**
	 * Draws a bitmap at the given position; drawing the same bitmap again moves it there.
	 * @param bitmap the bitmap to draw
	 * @param x horizontal position
	 * @param y vertical position
	 * @param anchor anchor of the position
	 */
	public void drawItem(ScalableBitmap bitmap, int x, int y, int anchor) {
		if (bitmap == null || bitmap.getBitmap() == null)
			return;
		synchronized (items) {
			BitmapEntry entry = null;
			for (int k = 0; k < items.size() && entry == null; k++)
				if (((BitmapEntry) items.elementAt(k)).bitmap == bitmap)
					entry = (BitmapEntry) items.elementAt(k);
			if (entry == null) {
				entry = new BitmapEntry();
				entry.bitmap = bitmap;
				items.addElement(entry);
			}
			entry.left = x;
			entry.top = y;
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		synchronized (items) {
			for (int k = 0; k < items.size(); k++) {
				BitmapEntry entry = (BitmapEntry) items.elementAt(k);
				canvas.drawBitmap(entry.bitmap.getBitmap(), entry.left, entry.top, null);
			}
		}
	}
}
