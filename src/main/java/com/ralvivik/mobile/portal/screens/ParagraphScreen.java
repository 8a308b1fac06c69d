/*
 * Restyles the content as body text. refresh passes the container's first child to a recursive
 * walk. Every view whose class is exactly TextView gets side padding, right alignment, extra line
 * spacing, the header colour, 18dip text and a typeface.
 */
package com.ralvivik.mobile.portal.screens;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvivik.mobile.portal.engine.AppConfig;
import com.ralvivik.mobile.portal.resources.fonts.FontLoader;
import sama.framework.graphics.BitmapUtils;
import utils.AppSettings;

/**
 * Screen that styles every text view of its content as a paragraph.
 */
public final class ParagraphScreen extends MasterListScreen {
    private void styleTextViews(ViewGroup container) {
        int itemCount = container.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            final View v = container.getChildAt(i);
            // Any ViewGroup subclass is descended into, so text views at any nesting depth are
            // reached.
            if (ViewGroup.class.isAssignableFrom(v.getClass())) { // If the view is a container view
                styleTextViews((ViewGroup) v); // Style its children
            } else { // if its a final view
                if (v.getClass().equals(TextView.class)) {
                    final TextView tx = ((TextView) v);
                    tx.setPadding(10, 0, 10, 0);
                    tx.setGravity(Gravity.RIGHT);
                    // Each line's height becomes 1.4 times its normal height plus 7 pixels.
                    tx.setLineSpacing(7, 1.4f);

                    tx.setTextColor(AppConfig.getInstance().style.headerColor);

                    Typeface font = AppSettings.getInstance().loadTypeface(BitmapUtils.assets);
                    tx.setTypeface(font);

                    tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    // This typeface is applied after the AppSettings one, so it is the one the
                    // view keeps.
                    tx.setTypeface(FontLoader.loadFont(portlet));
                }
            }
        }
    }

    @Override
    public final void refresh() {
        // Requires the container's first child to be a ViewGroup.
        styleTextViews((ViewGroup) container.getChildAt(0));
    }
}
