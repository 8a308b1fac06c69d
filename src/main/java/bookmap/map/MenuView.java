/*
 * Queues bitmaps and centered texts when AppConfig.scaled is set and paints them in dispatchDraw
 * after the parent's drawing; when not scaled, drawItem goes straight to the parent. Each draw
 * pass marks every entry drawn, and callers prune the queues between frames either by that mark or
 * by the flag that markLastRemoved sets. While a pass runs, the drawing field makes
 * removeDrawnBitmaps and removeFlagged return at once.
 */
package bookmap.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.drawing.BitmapEntry;
import app.drawing.ScalableBitmap;
import app.drawing.TextEntry;

import java.util.Vector;

import sama.framework.app.AppConfig;
import sama.framework.utils.DefaultPoint;

public final class MenuView extends DefaultPoint {
	private Vector bitmaps = new Vector();
	private Vector texts = new Vector();
	private Paint paint;

	private boolean drawing;

	/**
	 * Adds a text element to be drawn by this View.
	 * @param x horizontal position
	 * @param y vertical position
	 * @param text the text to draw
	 * @param size the text size
	 * @return always 0
	 */
	public final int addText(int x, int y, String text, float size) {
		TextEntry entry = new TextEntry();
		entry.text = text;
		entry.left = x;
		entry.top = y;
		entry.textSize = size;
		entry.drawn = false;
		texts.addElement(entry);

		return 0;
	}

	/**
	 * Flags the most recently added bitmap for removal by removeFlagged().
	 */
	public final void markLastRemoved() {
		// Only the scaled path queues bitmaps, so only then is there a last entry to flag; an
		// empty queue is left alone.
		if (AppConfig.scaled) {
			int size = bitmaps.size();
			if (size > 0) {
				final BitmapEntry entry = (BitmapEntry) bitmaps.elementAt(size - 1);
				entry.flag = 1;
			}
		}
	}

	/**
	 * Adds a bitmap to be drawn by this View.
	 */
	@Override
	public final void drawItem(final ScalableBitmap bitmap, final int i, final int j, int topLeft) {
		if (!AppConfig.scaled) {
			super.drawItem(bitmap, i, j, topLeft);
		} else {
			final BitmapEntry entry = new BitmapEntry();
			entry.bitmap = bitmap;
			entry.left = i;
			entry.top = j;
			bitmaps.addElement(entry);
		}
	}

	public final void removeDrawnBitmaps() {
		if (drawing) {
			return;
		}
		// Drawn bitmaps are pruned only if some entry is still undrawn: [drawn, undrawn, drawn]
		// becomes [undrawn], but [drawn, drawn] is kept so the last frame paints again unchanged.
		boolean found = false;
		int i = 0;
		for (int e = bitmaps.size(); i < e; i++) {
            if (!((BitmapEntry) bitmaps.elementAt(i)).drawn) {
            	found = true;
            	break;
            }
        }
		if (found) {
			i = 0;
			// The index advances only when nothing was removed, since removeElementAt shifts later
			// entries into slot i.
			while (bitmaps.size() > i) {
				if (((BitmapEntry) bitmaps.elementAt(i)).drawn) {
					bitmaps.removeElementAt(i);
				} else {
					i++;
				}
			}
		}
		// Texts are pruned even when no bitmap was.
		removeDrawnTexts();
	}

	public final void removeDrawnTexts() {
		int i = 0;
		while (texts.size() > i) {
			if (((TextEntry) texts.elementAt(i)).drawn) {
				texts.removeElementAt(i);
			} else {
				i++;
			}
		}
	}

	public final void removeFlagged() {
		if (drawing) {
			return;
		}
		int i = 0;
		while (bitmaps.size() > i) {
			if (((BitmapEntry) bitmaps.elementAt(i)).flag == 1) {
				bitmaps.removeElementAt(i);
			} else {
				i++;
			}
		}
		i = 0;
		while (texts.size() > i) {
			if (((TextEntry) texts.elementAt(i)).flag == 1) {
				texts.removeElementAt(i);
			} else {
				i++;
			}
		}
	}

	@Override
	protected final void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawing = true;
		for (int i = 0; i < bitmaps.size(); i++) {
			BitmapEntry bitmapEntry = (BitmapEntry) bitmaps.elementAt(i);
			Bitmap bitmap = bitmapEntry.bitmap.getBitmap();
			// Recycled bitmaps are skipped yet still marked drawn.
			if (!bitmap.isRecycled()) {
				canvas.drawBitmap(bitmap, bitmapEntry.left, bitmapEntry.top, paint);
			}
			bitmapEntry.drawn = true;
		}
		for (int i = 0; i < texts.size(); i++) {
			TextEntry textEntry = (TextEntry) texts.elementAt(i);
			// A fresh Paint per text, centered, so left is the middle of the text and top is its
			// baseline.
			Paint paint = new Paint();
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(textEntry.textSize);
			canvas.drawText(textEntry.text, textEntry.left, textEntry.top, paint);
			textEntry.drawn = true;
		}
		drawing = false;
	}
}
