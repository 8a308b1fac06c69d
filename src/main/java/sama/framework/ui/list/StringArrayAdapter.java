/*
 * Shows a string array as plain TextViews in one fixed color, using the shared TextField typeface
 * and size when one is set.
 */
package sama.framework.ui.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import sama.framework.datepicker.TextField;

public final class StringArrayAdapter extends ArrayAdapter {

	private final Activity activity;
	private final String[] items;
	private final int color;

	@SuppressWarnings("unchecked")
	public StringArrayAdapter(Activity activity, String[] items, int color) {
		// The dropdown layout goes to ArrayAdapter, which still inflates it for dropdown rows
		// because only getView is overridden.
		super(activity, android.R.layout.simple_spinner_dropdown_item, items);
		this.activity = activity;
		this.items = items;
		this.color = color;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = new TextView(activity);
		textView.setText(items[position]);
		// The color is used as given with no alpha forcing, so a value with a zero alpha byte
		// draws invisible text.
		textView.setTextColor(color);
		if (TextField.converter != null) {
			if (TextField.converter.typeface != null) {
				textView.setTypeface(TextField.converter.typeface);
				textView.setTextSize(TextField.converter.getFontId());
			}
		}
		return textView;
	}
}
