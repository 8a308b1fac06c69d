/*
 * Handles clicks on form buttons. The clicked view's id is read as a form item index and selected
 * in the portlet's form. A script line is then run with the selected item's index and text.
 */
package sama.framework.datepicker;

import android.view.View;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.script.ScriptLine;

final class ButtonClickListener implements View.OnClickListener {
	private ButtonField owner;
	private final TransparentFormPortlet portlet;

	ButtonClickListener(ButtonField owner, TransparentFormPortlet form) { 
		this.owner = owner; 
		portlet = form; 
	}

	@Override
	public final void onClick(View view) {
		// ButtonField.attach sets each button's id to its field index, which lets this lookup find
		// the matching item.
		int formItemIndex = view.getId();
		portlet.form.selectById(formItemIndex);
		// selectById must run first, because both values come from selectedItem afterwards.
		portlet.runScript(new ScriptLine(portlet.form.selectedItem().index, portlet.form.selectedItem().getText().toString())); 
	}
}
