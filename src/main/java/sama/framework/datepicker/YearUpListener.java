/*
 * Raises the year field by one on each click with no upper bound; isValid checks the result only
 * on confirm.
 */
package sama.framework.datepicker;

import android.view.View;

import sama.framework.utils.Utils;

final class YearUpListener implements View.OnClickListener {

	private DatePickerButton picker;

	YearUpListener(DatePickerButton picker) {
		this.picker = picker;
	}

	public final void onClick(View view) {
		
		picker.yearField.setText(
				String.valueOf(Utils.toInt(picker.yearField.getText()
						.toString(), -1) + 1));
	}
}
