/*
 * Base for elements that add a view to a form layout through attach. Text is kept as short glyph
 * codes in data and decoded by getText. getDate returns null unless a subclass overrides it, and
 * converter is one static font shared by all elements.
 */
package sama.framework.datepicker;

import android.widget.LinearLayout;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.datetime.DateValue;
import sama.framework.utils.Rect;
import sama.framework.font.FontBase;
import app.drawing.ScalableBitmap;
import connectivity.TextDecoder;

public abstract class FormElement {
	
	public short[] data;
	public Rect state;
	
	public static FontBase converter; 

	public FormElement() {
	
	}

	public FormElement(short[] content) {
		this.data = content;
	}

	protected ScalableBitmap icon;	
	protected int position;	
	public boolean selected;
	public int index;

	public abstract void attach(TransparentFormPortlet portlet, LinearLayout layout);

	public DateValue getDate() {
		return null;
	}
	
	public final String getText() {
		return TextDecoder.decode(data).toString();
	}
}
