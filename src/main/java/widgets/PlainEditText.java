/*
 * An EditText built from a Context alone, whose text-change hook only passes through to EditText.
 */
package widgets;

import android.content.Context;
import android.widget.EditText;

public final class PlainEditText extends EditText {
    public PlainEditText(Context context) {
        super(context);
    }

    @Override
    protected final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}
