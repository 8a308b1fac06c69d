package sama.framework.datepicker;

import android.text.Editable;
import android.text.TextWatcher;

import sama.framework.text.StringUtils;
import sama.framework.text2.TextEncoder;

/**
 * Reformats the numeric input after each edit and keeps the cursor at the same offset from the
 * end.
 */
final class GroupingTextWatcher implements TextWatcher {

	private NumberField picker;
	private int lastSelection;
	private int lastLength;

	GroupingTextWatcher(NumberField picker) {
		this.picker = picker;
	}

	public final void afterTextChanged(Editable editable) {

		// Detached while rewriting so setText does not call back into this method.
		picker.input.removeTextChangedListener(this);

		// Strips the locale's group separator and dots to leave bare digits.
		String digits = editable.toString().replaceAll("[$" + StringUtils.separatorFor(TextEncoder.isReady()) + ".]", "");

		// Leading zeros are rejected unless empty input is allowed; anything non-numeric clears
		// the field.
		if (StringUtils.isNumeric(digits)
				&& !(!picker.allowEmpty && digits.startsWith("0")))
		{
			if (picker.required)
			{
		        digits = StringUtils.groupDigits(digits);
			}

	        StringBuffer buffer = new StringBuffer(digits);
	        
	        // Shifts the cursor by the length change; for example cursor 3 in length 3 growing to
	        // 5 gives 5.
	        int position = lastSelection + (buffer.length() - lastLength);
	        if (position < 0)
		        position = 0;

	        if (position > buffer.length())
	            position = buffer.length();
	        
	        picker.input.setText(buffer);
	        picker.input.setSelection(position);

			// Reattached on both paths so later edits are still watched.
			picker.input.addTextChangedListener(this);

		} else {
			picker.input.setText("");
			picker.input.addTextChangedListener(this);

		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

		// Captures the cursor and length before afterTextChanged rewrites the text.
		lastSelection = picker.input.getSelectionStart();
		lastLength = picker.input.getText().length();
	}
}
