/*
 * Closes the date dialog through cancel on click, leaving the button's date and text unchanged and
 * the dialog fields as edited.
 */
package sama.framework.datepicker;

import android.app.Dialog;
import android.view.View;

final class CancelListener implements View.OnClickListener {

	private DatePickerButton picker;
	private final Dialog dialog;

	CancelListener(DatePickerButton picker, Dialog dialog) {
		this.picker = picker;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		dialog.cancel();
	}
}
