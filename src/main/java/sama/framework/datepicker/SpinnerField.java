/*
 * Form element that shows a label and a Spinner. The options come from a Vector whose elements are
 * TextEntry objects or encoded short arrays. On attach, a display string is built for each option
 * and handed to a StringArrayAdapter. The spinner's id is set to the field index and its selection
 * to the stored position. The label gets decoded text and an optional icon from assets.
 */
package sama.framework.datepicker;

import android.graphics.drawable.Drawable;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.Vector;

import app.drawing.ScalableBitmap;

import connectivity.TextDecoder;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.graphics.BitmapUtils;
import sama.framework.ui.list.StringArrayAdapter;
import sama.framework.ui.model.TextEntry;

public class SpinnerField extends TextField {
	/**
	 * Static, so one value is shared by every spinner field.
	 */
	public static Object sharedValue;
	private final AdapterView.OnItemSelectedListener selectionListener;
	protected Vector options;
	public Spinner spinner;

	public SpinnerField(String iconPath, short[] data, Vector options, int position) {
		// The starting position is also kept as text; for example, position 2 becomes "2".
		super(iconPath, data, new StringBuffer(String.valueOf(position)), null, (byte) 0);
		this.position = position;
		this.options = options;
		selectionListener = null;
	}
	
	public SpinnerField(String iconPath, short[] data, Vector options, int position, ScalableBitmap icon) {
		super(iconPath, data, new StringBuffer(String.valueOf(position)), icon, (byte) 0);
		this.position = position;
		this.options = options;
		selectionListener = null;
		// Only this constructor clamps a negative position to 0; the other keeps it as given.
		if (this.position < 0) {
			this.position = 0;
		}
	}
	
	@Override
	public void attach(TransparentFormPortlet form, LinearLayout container) {
		label = new TextView(form);
		spinner = new Spinner(form);
		spinner.setId(index);
		// mode is TextField's static value, so every spinner adapter gets the same one.
		StringArrayAdapter adapter = new StringArrayAdapter(form, buildOptionLabels(), this.mode);
		spinner.setAdapter(adapter);
		spinner.setSelection(position);
		if (selectionListener != null) {
		    spinner.setOnItemSelectedListener(selectionListener);
		}
		
		Drawable d = null;
		try {
			// An icon is loaded only for a non-empty path. If loading fails, the stack trace is
			// printed and the label is shown without an icon.
			if (iconPath != null && iconPath.length() > 0) 
					d = BitmapUtils.loadDrawable(iconPath, form.getAssets());
		} catch (IOException e) {
			e.printStackTrace();	
		}
		
		if (d != null) {
			label.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
			label.setCompoundDrawablePadding(5);
		}
		
		// The label is added to the container before the spinner.
		label.setText(TextDecoder.decode(data));
		container.addView(label);
		container.addView(spinner);
	}

	/**
	 * Options must be non-null with no null elements by the time attach runs. Only elements whose
	 * class is exactly TextEntry use their label; any other element must be a short[] to be
	 * decoded.
	 */
	private String[] buildOptionLabels() {
		String sa[] = new String[options.size()];
		for (int i = 0; i < sa.length; i++) {
			Object o = options.elementAt(i);
			if (o.getClass() == TextEntry.class) {
				sa[i] = ((TextEntry)o).label;
			} else {
				sa[i] = TextDecoder.decode((short[])o).toString();
			}
		}
		return sa;
	}
}
