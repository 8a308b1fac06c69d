/*
 * Click handler that lowers the date picker's day field by one, but only when the field's text
 * parses to a value above 1. A day of 1, or text that toInt maps to -1, is left unchanged.
 */
package sama.framework.datepicker;

import android.view.View;

import sama.framework.utils.Utils;

final class DayDownListener implements View.OnClickListener {

	DayDownListener(DatePickerButton dateButton) { 
		owner = dateButton; 
	}
	
	@Override
	public final void onClick(View v) {
		int day = Utils.toInt(owner.dayField.getText().toString(), -1);
		if (day > 1) {
			DatePickerButton.adjustField(owner.dayField, -1);
		}
	}
	
	private DatePickerButton owner;
	
}
