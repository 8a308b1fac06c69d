/*
 * Reformats a NumberField's input after each edit. It strips separator characters, clears text
 * that fails the numeric check, groups digits when required is set, and shifts the cursor by the
 * change in length.
 */
package sama.framework.datepicker;

import android.text.Editable;
import android.text.TextWatcher;

import sama.framework.text.StringUtils;
import sama.framework.text2.TextEncoder;

final class GroupingTextWatcher implements TextWatcher {

	private NumberField field;
	private int lastSelection;
	private int lastLength;

	GroupingTextWatcher(NumberField field) {
		this.field = field;
	}

	public final void afterTextChanged(Editable editable) {

		// Detached while setText runs so the change doesn't re-enter this method; both branches
		// add it back.
		field.input.removeTextChangedListener(this);

		String digits = editable.toString().replaceAll("[$" + StringUtils.separatorFor(TextEncoder.isReady()) + ".]", "");

		// A leading zero is rejected only when allowEmpty is false.
		if (StringUtils.isNumeric(digits)
				&& !(!field.allowEmpty && digits.startsWith("0")))
		{
			if (field.required)
			{
		        digits = StringUtils.groupDigits(digits);
			}

	        StringBuffer buffer = new StringBuffer(digits);
	        
	        // Shifts the cursor by the length change; e.g. cursor 4 in 4 characters, grouped to 5
	        // characters, lands at 5.
	        int position = lastSelection + (buffer.length() - lastLength);
	        if (position < 0)
		        position = 0;

	        if (position > buffer.length())
	            position = buffer.length();
	        
	        field.input.setText(buffer);
	        field.input.setSelection(position);

			field.input.addTextChangedListener(this);

		} else {
			field.input.setText("");
			field.input.addTextChangedListener(this);

		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

		lastSelection = field.input.getSelectionStart();
		lastLength = field.input.getText().length();
	}
}
