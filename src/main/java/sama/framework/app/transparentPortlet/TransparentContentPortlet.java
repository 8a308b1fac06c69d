/*
 * Portlet that remembers where the last press landed, reports every drag as consumed, and narrows
 * the base full-screen bounds by a margin on tall screens. Press handling records the point and
 * then defers to the base class for the return value.
 */
package sama.framework.app.transparentPortlet;

import sama.framework.utils.Point;
import sama.framework.utils.Rect;

public abstract class TransparentContentPortlet extends TransparentPortlet { 
	private boolean flipped = false;
	/**
	 * Last press position, replaced on every press.
	 */
	private Point region;
	
	public TransparentContentPortlet() { }

	public TransparentContentPortlet(byte b) { }
	
	@Override
	public final boolean pointerPressed(int x, int y) {
		// The point is stored before delegating, so it is recorded even when the base class does
		// not consume the press.
		region = new Point(x, y);
		return super.pointerPressed(x, y);
	}
	
	@Override
	public final boolean pointerDragged(int x, int y) {
		if (super.pointerDragged(x, y))
			return true;

		// Both branches return true, so a drag is always reported as handled no matter what the
		// base class answers.
		return true;
	}
	
	@Override
	protected final Rect getBounds() {
		Rect bounds = new Rect(super.getBounds());
		// On screens taller than 300 pixels leave a margin of 7 pixels on each side
		if (screenHeight > 300) {
			// For example, with base bounds 0,0,480,800 and screenHeight 800, the result is x 7, y
			// 7, width 466, height 786. At 300 or less the bounds stay as the base class gives
			// them.
			bounds.x += 7; 
			bounds.width -= 14;	
			bounds.y += 7;
			bounds.height -= 14;
		} 
		return bounds;
	}	

	@Override
	public final void release() {
		super.release();		
	}
}
