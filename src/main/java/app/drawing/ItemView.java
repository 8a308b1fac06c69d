package app.drawing;

import android.view.View;

import sama.framework.utils.Utils;

/**
 * A View where graphical items can be drawn while arranged by coordinates.
 */
public class ItemView extends View {
	/**
	 * Creates the View with the shared application context.
	 */
	public ItemView() {
		// Binds to the context held in Utils.context, so that field must be set before any
		// ItemView is constructed.
		super(Utils.context);
	}

	/**
	 * Draws a bitmap at the given position. Does nothing here; subclasses provide the drawing.
	 * @param bitmap the bitmap to draw
	 * @param i horizontal position
	 * @param j vertical position
	 * @param topLeft anchor of the position
	 */
	public void drawItem(ScalableBitmap bitmap, int i, int j, int topLeft) {
	}
}
