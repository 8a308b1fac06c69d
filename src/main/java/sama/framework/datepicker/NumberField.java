/*
 * Text field for numbers. After the base views are built, it switches the input to the phone
 * keypad type, adds a GroupingTextWatcher, and aligns text left. Whether the field is required
 * comes from the constructor. The empty, minimum and maximum settings are public but not read in
 * this class.
 */
package sama.framework.datepicker;

import android.text.InputType;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.drawing.ScalableBitmap;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;

public class NumberField extends TextField {
	public boolean allowEmpty;
	public long minValue;
	public long maxValue;
	public boolean required = false;
	
	public NumberField(String iconPath, short[] data, StringBuffer text, ScalableBitmap icon, boolean required) {
		super(iconPath, data, text, icon, (byte) 0);
		this.required = required;
	}
	
	@Override
	public final void attach(TransparentFormPortlet form, LinearLayout container) {
		super.attach(form, container);
		// The input type is set after super.attach has created input, replacing the plain text
		// type chosen there.
		input.setInputType(InputType.TYPE_CLASS_PHONE);
		input.addTextChangedListener(new GroupingTextWatcher(this));
		input.setGravity(Gravity.LEFT);
	}
}
