/*
 * Shows the given dialog on click; DatePickerButton installs it on itself so a click opens its
 * date dialog.
 */
package sama.framework.datepicker;

import android.app.Dialog;
import android.view.View;

final class ShowDialogListener implements View.OnClickListener {

	private DatePickerButton picker;
	private final Dialog dialog;

	ShowDialogListener(DatePickerButton picker, Dialog dialog) {
		this.picker = picker;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		dialog.show();
	}
}
