/*
 * Portlet that only holds drawing state: bitmaps for a title bar, a toolbar and content, margins,
 * bounds, and enabled and visible flags. Its status bar height is always reported as zero.
 */
package sama.framework.app.transparentPortlet;

import app.drawing.ScalableBitmap;

import sama.framework.app.Portlet;
import sama.framework.utils.Rect;

public class TransparentGraphicalUtils extends Portlet {
	public ScalableBitmap titleBar;
	public ScalableBitmap toolbar;
	public ScalableBitmap bitmap;
	private ScalableBitmap cache = null;
	protected int marginBottom, marginLeft, marginRight;
	public int marginTop;
	public Rect bounds;
	public boolean enabled;
	public boolean visible;
	public int width;
	
	public int getStatusBarHeight() {
		return 0;
	}
}
