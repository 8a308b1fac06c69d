package exir.pageManager;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter of a number box: an edit is kept only when the resulting text is all digits, not
 * above the maximum, and starts with 0 only when zero-first is allowed.
 */
public class NumberInputFilter implements InputFilter {

	public boolean allowZeroFirst;
	private final long maxValue;

	public NumberInputFilter(long maxValue) {
		this.maxValue = maxValue;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// The text as it would read after the edit. For example, with dest "12" and "5" typed at
		// 1..1, result is "1" + "5" + "2" = "152".
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		// Returning null keeps the edit as typed; returning the replaced span of dest keeps the
		// old text. Clearing the box is always allowed.
		if (result.length() == 0)
			return null;
		for (int i = 0; i < result.length(); i++)
			if (result.charAt(i) < '0' || result.charAt(i) > '9')
				return dest.subSequence(dstart, dend);
		if (!allowZeroFirst && result.charAt(0) == '0')
			return dest.subSequence(dstart, dend);
		// A digit string past the long range throws and is refused like a value above the maximum.
		try {
			if (Long.parseLong(result) <= maxValue)
				return null;
		} catch (NumberFormatException e) {
		}
		return dest.subSequence(dstart, dend);
	}
}
