/*
 * Shows a String array as rows of normalized labels in the accent color, each followed by a
 * divider. Inflated rows are reused, with their child views kept in a RowViewHolder stored as the
 * view's tag.
 */
package com.ralvivik.mobile.portal.ui.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.engine.AppConfig;
import com.ralvivik.mobile.portal.utils.TextNormalizer;

public final class StringListAdapter extends ArrayAdapter {

	 	/**
	 	 * Loaded lazily on the first getView() call and then shared by every instance, so the font
	 	 * file is read once.
	 	 */
	 	private static Typeface typeface;
	    private final Activity activity;
	    private final String[] labels;
		
		public StringListAdapter(Activity activity, String[] labels) {
	        super(activity, R.layout.rowlayout, labels);
	        this.activity = activity;
	        this.labels = labels;
	    }
	 
	    @Override
	    public final View getView(final int position, final View convertView, final ViewGroup parent) {

	    	RowViewHolder holder;
	    	View rowView = convertView;
	        
	    	//recycle previously inflated resource
	        if (rowView == null) {

		        // Only a new inflation looks up the child views; recycled rows get them back from
		        // the tag.
		        rowView = activity.getLayoutInflater().inflate(R.layout.rowlayout, null, true);
		        
	        	holder = new RowViewHolder();
	            holder.label = (TextView)rowView.findViewById(R.id.label);
	            holder.divider = (ImageView)rowView.findViewById(R.id.label_devidor);
	            
	            // The divider is hidden for the last label, and only when its row is first
	            // inflated; a recycled view keeps the visibility it already had.
	            if (position == this.labels.length - 1) {
	            	holder.divider.setVisibility(View.GONE);
	            }
	            rowView.setTag(holder);
	        }
	        else {
	        	holder = (RowViewHolder) rowView.getTag();
	        }
	        
	        //reference resources from holder and normalize those to be displayed
	        holder.label.setText(TextNormalizer.normalize(this.labels[position]));
	        // setTextSize(float) takes scaled pixels.
	        holder.label.setTextSize(15f);
	        holder.label.setTextColor(AppConfig.getInstance().style.accentColor);
	
	        if (typeface == null) {
	        	typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/" + AppConfig.getInstance().style.fontFile);
	        }
	        
	        holder.label.setTypeface(typeface);
	        
	        // Integer math multiplies before dividing, e.g. a parent 900 pixels high gives 600.
	        holder.divider.setMinimumHeight(parent.getHeight() * 2/3);
	        
	        return rowView;
	    }
}
