/*
 * Text field for dates. Its initial text is the DateValue's string form, or empty when the date is
 * null. After the base views are built, it adds a DateTextWatcher and uses datetime input with
 * left alignment. getDate parses whatever text the input currently holds.
 */
package sama.framework.datepicker;

import android.text.InputType;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.drawing.ScalableBitmap;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.datetime.DateValue;

public class DateField extends TextField {
	public static int instanceCount;
	
	public DateField(String iconPath, short[] data, DateValue date, ScalableBitmap icon) {
		super(iconPath, data, new StringBuffer((date != null) ? date.toString() : ""), icon, (byte) 0);
	}
	
	@Override
	public final void attach(TransparentFormPortlet form, LinearLayout container) {
		super.attach(form, container);
		// The watcher can only be added after super.attach has created input.
		input.addTextChangedListener(new DateTextWatcher(this));
		input.setInputType(InputType.TYPE_CLASS_DATETIME);
		input.setGravity(Gravity.LEFT);
	}

	@Override
	public final DateValue getDate() {
		DateValue value = null;
		try {
			// Any exception from parsing is swallowed, so partial or invalid text yields null
			// rather than an error.
			value = new DateValue(getInputText().toString());
		} catch (Exception e) { }
		return value;
	}
}
