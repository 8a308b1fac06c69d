/*
 * Raises the month field by one on click, stopping at 12. If toInt yields its -1 fallback, the
 * field becomes 0.
 */
package sama.framework.datepicker;

import android.view.View;

import sama.framework.utils.Utils;

final class MonthUpListener implements View.OnClickListener {

	private DatePickerButton picker;

	MonthUpListener(DatePickerButton picker) {
		this.picker = picker;
	}

	public final void onClick(View view) {

		if (Utils.toInt(picker.monthField.getText()
						.toString(), -1) < 12)
			picker.monthField.setText(
					String.valueOf(Utils.toInt(picker.monthField.getText()
							.toString(), -1) + 1));
	}
}
