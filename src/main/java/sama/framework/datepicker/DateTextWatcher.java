/*
 * Keeps a date input in a fixed ten-character template after each edit. All slashes and spaces are
 * removed, and the remaining characters fill the slots at positions 0 to 3, 5 and 6, and 8 and 9,
 * in order. Characters beyond the eighth are dropped. The cursor is moved past a slash when a
 * character lands just after one. The watcher detaches itself while writing the new text so the
 * write does not trigger it again.
 */
package sama.framework.datepicker;

import android.text.Editable;
import android.text.TextWatcher;

import sama.framework.text.StringUtils;

final class DateTextWatcher implements TextWatcher {

	DateTextWatcher(DateField field) { 
		this.owner = field; 
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Reads the widget rather than the Editable argument. Any character other than a slash or
		// a space takes a slot.
		String dateStr = owner.input.getText().toString();
		int pos = owner.input.getSelectionStart();
		String dateSubStr = StringUtils.removeChar(dateStr, '/');
		dateSubStr = StringUtils.removeChar(dateSubStr, ' ');
		// Template of length 10 with slashes at positions 4 and 7; unfilled slots stay blank.
		StringBuffer newDateStr = new StringBuffer("    /  /  ");
		int digitCount = dateSubStr.length();
		if (digitCount > 0) {
			newDateStr.setCharAt(0, dateSubStr.charAt(0));
		}
		if (digitCount > 1) {
			newDateStr.setCharAt(1, dateSubStr.charAt(1));
		}
		if (digitCount > 2) {
			newDateStr.setCharAt(2, dateSubStr.charAt(2));
		}
		if (digitCount > 3) {
			newDateStr.setCharAt(3, dateSubStr.charAt(3));
		}
		if (digitCount > 4) {
			// Example: "2024/  /  " with the cursor at 4, typing 1 gives "20241/  /  " with the
			// cursor at 5. Stripping gives "20241", the fifth character goes to slot 5, and the
			// cursor moves to 6, just after it.
			if(pos == 5) pos ++;
			newDateStr.setCharAt(5, dateSubStr.charAt(4));
		}
		if (digitCount > 5) {
			newDateStr.setCharAt(6, dateSubStr.charAt(5));
		}
		if (digitCount > 6) {
			if(pos == 8) pos ++;
			newDateStr.setCharAt(8, dateSubStr.charAt(6));
		}
		if (digitCount > 7) {
			newDateStr.setCharAt(9, dateSubStr.charAt(7));
		}
		// Removing the watcher before setText prevents afterTextChanged from running again on its
		// own write. It is re-added after the cursor is placed.
		owner.input.removeTextChangedListener(this);
		owner.input.setText(newDateStr.toString());
		// Keeps the cursor within the ten-character result.
		if (pos > 10) {
		    pos = 10;
		}
		owner.input.setSelection(pos);
		owner.input.addTextChangedListener(this);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) { }
	
	private DateField owner;
}
