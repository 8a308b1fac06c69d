/*
 * Raises the day field by one on click unless it already holds the month's last day. For example,
 * month 7 at day 30 stays put, while month 3 at day 30 becomes 31.
 */
package sama.framework.datepicker;

import android.view.View;

import sama.framework.utils.Utils;

final class DayStepListener implements View.OnClickListener {

	private DatePickerButton picker;

	DayStepListener(DatePickerButton picker) {
		this.picker = picker;
	}

	public final void onClick(View view) {

		int day = Utils.toInt(picker.dayField.getText().toString(), -1);
		int month = Utils.toInt(picker.monthField.getText().toString(), -1);
		
		// the first six months have 31 days, the rest 30
		if (month <= 6 && day < 31 || month > 6 && day < 30)
		{
			picker.dayField.setText(String.valueOf(Utils.toInt(
				picker.dayField.getText().toString(), -1) + 1));
		}
	}
}
