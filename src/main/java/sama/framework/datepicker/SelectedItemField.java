/*
 * Spinner field that turns the spinner's current position into the id of the TextEntry at that
 * position.
 */
package sama.framework.datepicker;

import android.widget.LinearLayout;

import java.util.Vector;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.ui.model.TextEntry;

public class SelectedItemField extends SpinnerField {
	private int selectedValue;
	public SelectedItemField(String iconPath, short[] data, Vector options, int position) {
		super(iconPath, data, options, position);
	}

	@Override
	public final void attach(TransparentFormPortlet form, LinearLayout container) {
		super.attach(form, container);
	}
		
	/**
	 * Returns 0 when nothing is selected (position -1) or when options is null or empty. Otherwise
	 * it returns the id of the entry at the selected position; for example, entries with ids 7 and
	 * 12 and position 1 give 12. Options must be TextEntry objects here, or the cast throws
	 * ClassCastException.
	 */
	public final int getSelectedValue() {
		selectedValue = (int) this.spinner.getSelectedItemId();
		selectedValue = this.spinner.getSelectedItemPosition();
		if (selectedValue < 0 || options == null || options.size() <= 0) {
			selectedValue = 0;
		} else {
			selectedValue = ((TextEntry) options.elementAt(selectedValue)).id;
		}

		return selectedValue;
	}	
}
