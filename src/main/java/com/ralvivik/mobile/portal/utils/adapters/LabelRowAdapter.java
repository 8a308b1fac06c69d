/*
 * Shows a fixed array of labels as rows that can't be selected, in bold white text whose alignment
 * alternates by row.
 */
package com.ralvivik.mobile.portal.utils.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.resources.fonts.FontLoader;

public final class LabelRowAdapter extends ArrayAdapter
{

    private final Activity activity;
    private final String[] labels;

    public LabelRowAdapter(Activity activity, String[] labels)
    {
        super(activity, R.layout.rowlayout, labels);
        this.activity = activity;
        this.labels = labels;
    }

    @Override
    public final boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public final boolean isEnabled(int i)
    {
        // Every row reports disabled, so taps on rows aren't treated as item clicks.
        return false;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Each call inflates a new row and ignores the view passed in.
        View rowView = inflater.inflate(R.layout.rowlayout, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.label);
        final String label = labels[position];
       
        txtTitle.setTypeface(FontLoader.loadBoldFont(activity));
        txtTitle.setTextColor(Color.WHITE);
        txtTitle.setGravity(Gravity.RIGHT);
        // The 20 pixel right padding stays even on left-aligned rows.
        txtTitle.setPadding(0, 0, 20, 0);
        // Even positions stay right-aligned and odd ones switch left, so positions 0, 1, 2 align
        // right, left, right.
        if (position%2 != 0)
        {
            txtTitle.setGravity(Gravity.LEFT);
        }
        txtTitle.setText(label);
        return rowView;
    }
}
