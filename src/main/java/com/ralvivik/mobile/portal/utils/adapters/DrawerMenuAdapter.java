/*
 * Builds drawer menu rows whose titles come from MenuEntry.getEntry(position), not from the
 * adapter's array. The array only sets the row count, MenuEntry.count() + 2, and each row is
 * inflated fresh with the shared typeface and the AppConfig palette colors.
 */
package com.ralvivik.mobile.portal.utils.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.engine.AppConfig;
import com.ralvivik.mobile.portal.screens.MenuEntry;

import utils.AppSettings;

public final class DrawerMenuAdapter extends ArrayAdapter
{
    private final Activity activity;

    /**
     * Static, so it is loaded from assets once and shared by every instance.
     */
    private static Typeface typeface;

    public DrawerMenuAdapter(Activity activity)
    {
        super(activity, R.layout.master_menu_icon_row,
                        new String[MenuEntry.count() + 2]);
        this.activity = activity;
        if(typeface == null)
            typeface = AppSettings.getInstance().loadTypeface(activity.getAssets());
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on each call; the recycled view argument is not reused.
        View rowView = inflater.inflate(R.layout.master_menu_icon_row,
                                        null);
        // set text

        TextView text = (TextView) rowView.findViewById(R.id.master_menu_row_icon_text);
        text.setTypeface(typeface);
        final AppConfig conf = AppConfig.getInstance();
        text.setTextColor(conf.palette.textColor);

        text.setText(MenuEntry.getEntry(position).title);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.master_list_row_icon);
        // Rows show no icon because the image view is cleared.
        imageView.setImageBitmap(null);

        rowView.setBackgroundColor(conf.palette.backgroundColor);

        return rowView;
    }
}
