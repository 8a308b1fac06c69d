/*
 * Builds each grid cell's view from a GridViewModel. Every call creates a new vertical
 * LinearLayout holding an image above a label. The image is sized from the entry's bitmap, and the
 * label text is decoded from the entry's samples. The shared color from ListViewModel.focusable
 * and the shared TextField typeface are applied to the label.
 */
package sama.framework.ui.list;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilia.LayoutIds;
import connectivity.TextDecoder;
import sama.framework.app.AppViewer;
import sama.framework.datepicker.TextField;
import sama.framework.ui.model.ImageEntry;

public final class ImageListAdapter extends ArrayAdapter {

	private final Activity activity;
	private final GridViewModel model;

	public ImageListAdapter(Activity activity, GridViewModel model) {
		// The backing array holds model.size() null strings and only fixes the item count, since
		// getView reads the model by position. Cells added to the model afterwards are not
		// counted.
		super(activity, LayoutIds.list_item, new String[model.size()]);
		this.activity = activity;
		this.model = model;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// convertView is not reused, so each call builds a fresh layout.
		LinearLayout linearLayout = new LinearLayout(activity);
		TextView label = new TextView(activity);
		ImageView imageView = new ImageView(activity);
		linearLayout.addView(imageView);
		linearLayout.addView(label);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.RIGHT);
		ImageEntry entry = model.cellAt(position);
		Bitmap bmp = entry.getBitmap();
		if (bmp != null) {
			imageView.setImageBitmap(bmp);
			float w = bmp.getWidth();
			float h = bmp.getHeight();
			// Scale the image to a quarter of the screen width.
			float scaleRate = (float) (AppViewer.getScreenWidth() * 0.25) / w;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Both sides use the same factor, which keeps the aspect ratio; e.g. screen width 800
			// and a 100x50 bitmap give scaleRate 200/100 = 2, so the view is 200x100.
			w *= scaleRate;
			h *= scaleRate;
			params.width = (int) w;
			params.height = (int) h;
			params.gravity = Gravity.CENTER_VERTICAL;
			imageView.setLayoutParams(params);
			// FIT_XY fills the computed box exactly, which is undistorted because the box already
			// has the bitmap's proportions.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			imageView.setVisibility(View.VISIBLE);
		}
		int labelColor = ListViewModel.focusable;
		// Forces the alpha byte to fully opaque and keeps the RGB, e.g. 0x00336699 becomes
		// 0xff336699.
		labelColor = labelColor | 0xff000000;
		label.setTextColor(labelColor);
		label.setGravity(Gravity.RIGHT);
		// Without a converter or typeface, the label keeps the platform's default font and size.
		if (TextField.converter != null) {
			if (TextField.converter.typeface != null) {
				label.setTypeface(TextField.converter.typeface);
				label.setTextSize(14);
			}
		}
		linearLayout.setId(entry.id);
		// loadSamples shapes the label through ArabicShaper when no samples are stored, and the
		// decoder turns those values back into displayable text.
		String text = TextDecoder.decode(entry.loadSamples()).toString();
		label.setText(text);
		return linearLayout;
	}
}
