/*
 * Base for the transparent portlets. The touch handlers decline every event, and getBounds covers
 * the whole screen. It also declares fields that subclasses share: focus and dirty flags, screen
 * height, scroll offset, a buffer, graphics helpers and the last script event.
 */
package sama.framework.app.transparentPortlet;

import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.script.ScriptLine;
import sama.framework.utils.Rect;

public class TransparentPortlet extends Portlet {
	protected boolean focused;
	protected int screenHeight;
	protected int scrollOffset;
	protected boolean dirty;
	protected short[] buffer;
	protected TransparentGraphicalUtils utils;
	protected ScriptLine lastEvent; 	
	
	public TransparentPortlet() { }

	/**
	 * The byte and char constructors ignore their argument and behave like the no-argument one.
	 */
	public TransparentPortlet(byte b) { }

	public TransparentPortlet(char c) { }
	
	@Override
	public boolean pointerPressed(int x, int y) { return false; }
	/**
	 * Full screen from the origin, sized by AppViewer's current screen width and height.
	 */
	protected Rect getBounds() { return new Rect(0, 0, AppViewer.getScreenWidth(), AppViewer.getScreenHeight()); }
	@Override
	public boolean pointerDragged(int x, int y) { return false; }
}
