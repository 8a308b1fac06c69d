/*
 * A button that shows its date as text and, on click, opens a dialog with day, month and year
 * fields and up/down buttons for each. The constructor builds the dialog once and wires listeners
 * that change the fields directly. The confirm listener checks them as a whole with isValid, then
 * stores a new DateValue in date and sets the button text. date and the three fields are
 * package-visible so those listeners can read and write them.
 */
package sama.framework.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.dalvilia.LayoutIds;
import com.dalvilia.ViewIds;
import sama.framework.datetime.DateValue;
import sama.framework.utils.Utils;

public class DatePickerButton extends Button {

	private Button okButton;
	private Button cancelButton;
	private Button yearDownButton;
	private Button yearUpButton;
	private Button monthDownButton;
	private Button monthUpButton;
	private Button dayDownButton;
	private Button dayUpButton;

	EditText dayField;
	EditText monthField;
	EditText yearField;

	DateValue date = new DateValue();
	private String title;
	/**
	 * Set only by markChanged; nothing in this class clears it.
	 */
	private boolean changed;

	public DatePickerButton(Context context) {
		super(context);

		final Dialog dialog = new Dialog(getContext());

		dialog.setContentView(LayoutIds.date_picker_dialog);

		cancelButton = (Button) dialog.findViewById(ViewIds.btn_cancel);
		okButton = (Button) dialog.findViewById(ViewIds.btn_ok);

		dayDownButton = (Button) dialog.findViewById(ViewIds.btn_day_down);
		dayUpButton = (Button) dialog.findViewById(ViewIds.btn_day_up);

		monthDownButton = (Button) dialog.findViewById(ViewIds.btn_month_down);
		monthUpButton = (Button) dialog.findViewById(ViewIds.btn_month_up);

		yearDownButton = (Button) dialog.findViewById(ViewIds.btn_year_down);
		yearUpButton = (Button) dialog.findViewById(ViewIds.btn_year_up);

		dayField = (EditText) dialog.findViewById(ViewIds.txt_day);
		monthField = (EditText) dialog.findViewById(ViewIds.txt_month);
		yearField = (EditText) dialog.findViewById(ViewIds.txt_year);

		// Fields start at the button's date, which is today's Persian date until setDate.
		showDate();

		yearUpButton.setOnClickListener(new YearUpListener(this));
		yearDownButton.setOnClickListener(new YearDownListener(this));
		
		monthUpButton.setOnClickListener(new MonthUpListener(this));
		monthDownButton.setOnClickListener(new MonthDownListener(this));

		dayDownButton.setOnClickListener(new DayDownListener(this));
		dayUpButton.setOnClickListener(new DayStepListener(this));

		okButton.setOnClickListener(new ConfirmDateListener(this,
				dialog));

		cancelButton.setOnClickListener(new CancelListener(this, dialog));

		setOnClickListener(new ShowDialogListener(this,
				dialog));
	}

	/**
	 * Puts the button's date into the dialog fields.
	 */
	final void showDate() {
		dayField.setText(String.valueOf(date.day));
		monthField.setText(String.valueOf(date.month));
		yearField.setText(String.valueOf(date.year));
	}

	/**
	 * Adds delta to the number in the field; text that is not a number counts as -1.
	 */
	static void adjustField(EditText field, int delta) {
		field.setText(String.valueOf(Utils.toInt(field.getText().toString(), -1) + delta));
	}

	public final void markChanged() {
		changed = true;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Keeps the given object itself and refreshes the dialog fields and button text; a null date
	 * is ignored.
	 */
	public final void setDate(DateValue date) {

		if (date == null || dayField == null)
			return;

		this.date = date;

		showDate();

		setText(date.toString());
	}

	public final boolean isChanged() {
		return changed;
	}

	public final DateValue getDate() {
		return date;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * Months 1 to 6 allow days up to 31 and months 7 to 12 up to 30. For example, month 7 with day
	 * 31 fails the third test, while month 6 with day 31 passes. Each field is read with -1 as the
	 * toInt fallback, which fails the positive checks.
	 */
	public final boolean isValid() {

		int day = Utils.toInt(dayField.getText().toString(), -1);
		int month = Utils.toInt(monthField.getText().toString(), -1);
		int year = Utils.toInt(yearField.getText().toString(), -1);

		return day > 0 
				&& (month > 6 || day <= 31)
				&& (month <= 6 || day <= 30) 
				&& year > 0
				&& month > 0
				&& month <= 12;
	}
}
