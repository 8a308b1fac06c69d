package com.ralvivik.mobile.portal.utils.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.engine.AppConfig;
import com.ralvivik.mobile.portal.services.ServiceInfo;
import com.ralvivik.mobile.portal.utils.TextNormalizer;

import java.util.Vector;

import app.drawing.ScalableBitmap;
import sama.framework.app.AppViewer;
import sama.framework.graphics.BitmapUtils;
import utils.AppSettings;

/**
 * Adapter for the master menu: each element of items must be a ServiceInfo, and each row shows its
 * description plus, when it has one, its icon.
 */
public final class MasterMenuAdapter extends ArrayAdapter
{
    private final Activity activity;

    private final Vector items;
    private static Typeface typeface;

    private static int[] emptyInts = new int[0];
    public MasterMenuAdapter(Activity activity, Vector items)
    {
        super(activity, R.layout.master_menu_row, items);
        this.activity = activity;
        this.items = items;
        // The typeface is static and loaded once, on the first adapter built, then shared by every
        // later instance.
        if(typeface == null)
            typeface = AppSettings.getInstance().loadTypeface(activity.getAssets());

    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call and the recycled view is never reused.
        View rowView = inflater.inflate(R.layout.master_menu_icon_row, null);
        // set text

        TextView text = (TextView) rowView.findViewById(R.id.master_menu_row_icon_text);
        text.setTypeface(typeface);
        final AppConfig conf = AppConfig.getInstance();
        text.setTextColor(conf.palette.textColor);
        // The cast fails if the vector holds anything other than ServiceInfo.
        ServiceInfo entry = (ServiceInfo) items.elementAt(position);

        text.setText(TextNormalizer.normalize(entry.description));

        ImageView imageView = (ImageView)rowView.findViewById(R.id.master_list_row_icon);
        Bitmap b = null;
        if(entry.hasIcon)
        {
            // Icons are found by item id. Entries without an icon, or with no loadable image, get
            // a null bitmap, which leaves the image view empty.
            ScalableBitmap bmp = BitmapUtils.loadImage("s/i/" + entry.itemId + ".bin");

            if(bmp != null)
            {
                // Scales the icon to one fifteenth of the screen height. For example, a 1500 px
                // screen and a 50 px icon give 1500 / (15 * 50) = 2.0.
                float ratio = (float) (AppViewer.getScreenHeight() / (15.0 * bmp.getHeight()));
                b = BitmapUtils.scaleBitmap(bmp.getBitmap(), ratio).getBitmap();
            }

        }
        imageView.setImageBitmap(b);

        rowView.setBackgroundColor(conf.palette.backgroundColor);

        return rowView;
    }
}
