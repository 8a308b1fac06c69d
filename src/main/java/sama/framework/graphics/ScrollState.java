/*
 * Keeps the scroll start and end coordinates for an ItemView. reset sets them all to zero, but
 * only when the bounds have a nonzero area.
 */
package sama.framework.graphics;

import app.drawing.ItemView;

import sama.framework.utils.Rect;

public final class ScrollState {

	private int startX, startY;
	private int endX, endY;

	private ItemView view;

	//-------------------------------------------------------------------------

	public ScrollState(ItemView view) {
		this.view = view;
	}

	//-------------------------------------------------------------------------

	public final boolean reset(final Rect bounds) {
		// If the width or height is 0, the product is 0. The state is then left as it was, and the
		// method returns false.
		if (bounds.width * bounds.height != 0) {
			this.startX = 0;
			this.startY = 0;
			this.endX = 0;
			this.endY = 0;
			return true;
		}
		return false;
	}

}
