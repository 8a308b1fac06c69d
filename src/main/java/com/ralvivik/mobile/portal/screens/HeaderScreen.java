package com.ralvivik.mobile.portal.screens;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvivik.mobile.portal.engine.AppConfig;
import sama.framework.graphics.BitmapUtils;
import utils.AppSettings;

/**
 * Screen that styles its single text view as a large heading.
 */
public final class HeaderScreen extends MasterListScreen {
    @Override
    public final void refresh() {
        // style the single text view with a larger size
        TextView tx = (TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        tx.setPadding(10, 0, 10, 0);
        tx.setGravity(Gravity.RIGHT);
        tx.setLineSpacing(7, 1.4f);

        tx.setTextColor(AppConfig.getInstance().style.headerColor);

        // Here the AppSettings typeface is final, unlike the other screens, which then apply
        // FontLoader.
        Typeface font = AppSettings.getInstance().loadTypeface(BitmapUtils.assets);
        tx.setTypeface(font);

        tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }
}
