/*
 * Commits the dialog's fields to the picker on click when isValid passes: it builds a new
 * DateValue, shows it as the button's text and closes the dialog; otherwise the dialog stays open
 * and a message is shown through the current portlet.
 */
package sama.framework.datepicker;

import android.app.Dialog;
import android.view.View;

import sama.framework.app.AppViewer;
import sama.framework.datetime.DateValue;
import sama.framework.utils.Utils;

final class ConfirmDateListener implements View.OnClickListener {

	private DatePickerButton picker;
	private final Dialog dialog;

	ConfirmDateListener(DatePickerButton picker, Dialog dialog) {
		this.picker = picker;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		if (picker.isValid()) {
			
			// isValid has just passed, so each field parses to a positive number and the -1
			// fallback isn't reached.
			int day = Utils.toInt(picker.dayField.getText().toString(), -1);
			int month = Utils.toInt(picker.monthField.getText().toString(), -1);
			int year = Utils.toInt(picker.yearField.getText().toString(), -1);

			// DateValue takes year, month, day, the reverse of the order read above.
			picker.date = new DateValue(year, month, day);
			picker.setText(picker.date.toString());
			dialog.cancel();
		} 
		else
			AppViewer.getInstance().getCurrentPortlet().showMessage("تاریخ را معتبر وارد کنید");
	}
}
