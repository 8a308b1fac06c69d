/*
 * Base for touchable widgets, holding bounds, view, enabled and visible state, and onTouch reports
 * touches unhandled unless overridden.
 */
package sama.framework.ui.model;

import app.drawing.ItemView;
import sama.framework.utils.Rect;

/**
 * Base class for touchable widgets.
 * 
 */
public abstract class Widget{

	private Rect bounds;

	private ItemView itemView;

	private boolean enabled;

	private boolean visible;

	public Widget() {
		super();
		this.bounds = null;
		this.itemView = null;
		this.enabled = false;
		this.visible = true;
	}

	public boolean onTouch(int x, int y) {
		return false;
	}

}
