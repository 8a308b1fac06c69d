package sama.framework.datepicker;

import android.view.View;

import sama.framework.utils.Utils;

/**
 * Click handler that lowers the date picker's month field by one, but only when its text parses to
 * a value above 1. A month of 1, or text that toInt maps to -1, is left unchanged.
 */
final class MonthDownListener implements View.OnClickListener {

	MonthDownListener(DatePickerButton dateButton) { 
		owner = dateButton; 
	}
	
	@Override
	public final void onClick(View v) {
		int month = Utils.toInt(owner.monthField.getText().toString(), -1);
		if (month > 1) {
			DatePickerButton.adjustField(owner.monthField, -1);
		}
	}
	
	private DatePickerButton owner;
	
}
