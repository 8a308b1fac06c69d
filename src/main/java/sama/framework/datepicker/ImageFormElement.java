/*
 * A form element that adds an ImageView with no image to the form layout, using the portlet as its
 * context. The constructors taking a source set state to a new Rect; the no-argument one leaves it
 * null.
 */
package sama.framework.datepicker;

import android.widget.ImageView;
import android.widget.LinearLayout;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.utils.Rect;

public final class ImageFormElement extends FormElement {
	
	private final String source;
	private ImageView imageView;
	private final boolean cached;

	public ImageFormElement() {
		super();
		this.source = "";
		this.cached = false;
	}

	private ImageFormElement(String source) {
		super();
		this.source = source;
		this.cached = false;
		this.state = new Rect();
	}

	public ImageFormElement(String source, byte mode) {
		this(source);
	}
	
	@Override
	public final void attach(TransparentFormPortlet portlet, LinearLayout layout) {
		imageView = new ImageView(portlet);
		layout.addView(imageView);
	}
}
