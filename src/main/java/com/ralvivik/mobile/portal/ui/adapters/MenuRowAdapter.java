/*
 * Draws each Vector element as a menu row: normalized toString() text in the header color and
 * shared typeface, over a tinted highlight background.
 */
package com.ralvivik.mobile.portal.ui.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.engine.AppConfig;
import utils.AppSettings;
import com.ralvivik.mobile.portal.utils.TextNormalizer;

import java.util.Vector;

public final class MenuRowAdapter extends ArrayAdapter {
	 
    private final Activity activity;
    private final Vector items;
    /**
     * Shared by all instances, loaded once by the first constructor call, and separate from
     * ListRowAdapter's copy.
     */
    private static Typeface typeface;
    
    public MenuRowAdapter(Activity activity, Vector items) {
        super(activity, R.layout.master_menu_row, items);
        this.activity = activity;
        this.items = items;
        
        if (typeface == null) {
			typeface = AppSettings.getInstance().loadTypeface(this.activity.getAssets());
		}
    }
 
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
    	
    	// A fresh row is inflated on each call; convertView is ignored.
    	View rowView = this.activity.getLayoutInflater().inflate(R.layout.master_menu_row, null);
        
    	TextView textView = (TextView) rowView.findViewById(R.id.master_menu_row_text);
    	textView.setTypeface(typeface);
    	textView.setTextColor(AppConfig.getInstance().style.headerColor);
    	textView.setText(TextNormalizer.normalize(this.items.elementAt(position).toString()));
        // ORs an alpha of 0x22 into the highlight color, e.g. 0x00336699 becomes 0x22336699; alpha
        // bits already set in the color stay set.
        rowView.setBackgroundColor(0x22000000 | AppConfig.getInstance().style.highlightColor);
        
        return rowView;
    }
}
