/*
 * Portlet that passes touch input on to a ScrollController when the base class does not consume
 * it. It offsets its bounds by IntHolder.count, either from the top or from the left. A press
 * records its point and marks the controller cancelled. An unconsumed press goes to the
 * controller, and a redraw is requested if the controller handles it. An unconsumed drag goes to
 * onDrag. Release pauses the controller first. The adapter field must be set before any touch
 * event or release, or these calls throw NullPointerException.
 */
package sama.framework.app.transparentPortlet;

import sama.framework.datepicker.IntHolder;
import sama.framework.ui.list.ScrollController;
import sama.framework.utils.Point;
import sama.framework.utils.Rect;

public abstract class TransparentMultiContentPortlet extends TransparentPortlet {
	private boolean multi;
	public ScrollController adapter;
	private Point region;
	
	public TransparentMultiContentPortlet() { }

	public TransparentMultiContentPortlet(byte b) { }
	
	@Override
	public final boolean pointerPressed(int x, int y) {
		boolean ret = true;
		region = new Point(x, y);
		// Set on every press, before the base class or the controller sees it.
		adapter.cancelled = true;
		if (!super.pointerPressed(x, y)) {
			if (adapter.onTouch(x, y)) {
				invalidateView();
				// Only when the controller accepted the touch: the view is invalidated and a
				// garbage collection is requested.
				System.gc();
			} else
				ret = false;	
		}
		return ret;
	}
	
	@Override
	public final boolean pointerDragged(int x, int y) {
		if (!super.pointerDragged(x, y)) {
			adapter.onDrag(x, y);
		}
		// Always reports the drag as handled, whether or not the controller received it.
		return true;
	}
	
	@Override
	protected final Rect getBounds() {
		Rect bounds = new Rect(super.getBounds());
		if (multi) {
			// With IntHolder.count 20 and base bounds 0,0,480,800, the multi case gives y 20,
			// height 780. The other case gives x 20, width 460.
			bounds.y += IntHolder.count;
			bounds.height -= IntHolder.count;
		} else {
			bounds.x += IntHolder.count;
			bounds.width -= IntHolder.count;
		}
		return bounds;
	}	

	@Override
	public final void release() {
		// The controller is paused before the base release runs.
		adapter.pause();
		super.release();		
	}
}
