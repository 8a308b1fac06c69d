/*
 * Creates each row of a ListView from a ListViewModel by inflating the list_item layout. It fills
 * the icon from an asset path and the label from the entry's decoded samples. The label uses the
 * shared opaque color and, when one is available, the converter's typeface and size.
 */
package sama.framework.ui.list;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import com.dalvilia.LayoutIds;
import com.dalvilia.ViewIds;
import connectivity.TextDecoder;
import sama.framework.graphics.BitmapUtils;
import sama.framework.datepicker.TextField;
import sama.framework.ui.model.TextEntry;

public final class ListItemAdapter extends ArrayAdapter {

	private final Activity activity;
	private final ListViewModel model;

	public ListItemAdapter(Activity activity, ListViewModel model) {
		super(activity, LayoutIds.list_item, new String[model.size()]);
		this.activity = activity;
		this.model = model;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row, and convertView is not reused.
		View rowView = activity.getLayoutInflater().inflate(
				LayoutIds.list_item, null, true);
		TextView label = (TextView) rowView.findViewById(ViewIds.label);
		ImageView imageView = (ImageView) rowView.findViewById(ViewIds.icon);
		TextEntry entry = model.rowAt(position);
		String path = entry.getPath();
		
		// Load the row's icon from the assets when the entry has a path.
		if (path != null && path.length() > 0) {
			Drawable d = null;
			// An IOException is printed and swallowed, which leaves d null so the icon keeps the
			// layout's default.
			try {
				d = BitmapUtils.loadDrawable(path, activity.getAssets());
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (d != null) {
				imageView.setImageDrawable(d);
			} else {
				imageView.setVisibility(View.VISIBLE);
			}
		} else {
			imageView.setVisibility(View.VISIBLE);
		}
		int labelColor = ListViewModel.focusable;
		// OR-ing in 0xff000000 makes the shared color fully opaque whatever alpha it was stored
		// with.
		labelColor = labelColor | 0xff000000;
		label.setTextColor(labelColor);
		if (TextField.converter != null) {
			if (TextField.converter.typeface != null) {
				label.setTypeface(TextField.converter.typeface);
				// The text size is whatever number getFontId returns, used directly as the size
				// value.
				label.setTextSize(TextField.converter.getFontId());
			}
		}
		String text = TextDecoder.decode(entry.loadSamples()).toString();
		label.setText(text);
		return rowView;
	}
}
