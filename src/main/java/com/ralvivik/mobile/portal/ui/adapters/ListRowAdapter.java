/*
 * Draws each element of a Vector as one list row, using its toString() text passed through
 * TextNormalizer, a shared typeface and the header color from AppConfig.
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

public final class ListRowAdapter extends ArrayAdapter {
 
    private final Activity activity;
    private final Vector items;
    /**
     * Shared by all instances and loaded once, by the first constructor call.
     */
    private static Typeface typeface;
        
    public ListRowAdapter(Activity activity, Vector items) {
        super(activity, R.layout.master_list_row, items);
        this.activity = activity;
        this.items = items;
        
        if (typeface == null) {
			typeface = AppSettings.getInstance().loadTypeface(this.activity.getAssets());
		}
    }
 
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
    	
    	// A new row is inflated on every call and convertView is not reused; even rows get
    	// 0xffffff, whose alpha byte is 0, so they are transparent.
    	View rowView = this.activity.getLayoutInflater().inflate(R.layout.master_list_row, null);
        // odd rows get a translucent white background
        rowView.setBackgroundColor(((position & 1) == 1) ? 0x11ffffff : 0xffffff);        
        TextView textView = (TextView) rowView.findViewById(R.id.master_list_row_text);
        textView.setTypeface(typeface);
        // Read on each call, so a style change shows on rows drawn afterwards.
        textView.setTextColor(AppConfig.getInstance().style.headerColor);
        textView.setText(TextNormalizer.normalize(this.items.elementAt(position).toString()));
        
        return rowView;
    }
}
