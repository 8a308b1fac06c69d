/*
 * Reformats the text of a LimitedEditText through TimeUtil.formatTime whenever the field loses
 * focus, and leaves it untouched when the field gains focus.
 */
package exir.pageManager;

import android.view.View;

import sama.framework.datetime.TimeUtil;

final class TrimOnFocusListener implements View.OnFocusChangeListener{

	private final LimitedEditText field;
	private FormElementsPortlet owner;
	
	TrimOnFocusListener(FormElementsPortlet owner, LimitedEditText field){
		this.owner = owner;
		this.field = field;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if(!hasFocus){
			String strTime = field.getText().toString();
			field.setText(TimeUtil.formatTime(strTime));
		}
	}

}
