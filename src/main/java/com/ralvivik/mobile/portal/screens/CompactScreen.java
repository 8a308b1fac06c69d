/*
 * Restyles the screen's content after it is shown. refresh hands the container's first child to a
 * recursive walk. The walk gives each plain TextView right alignment, padding, the header colour
 * from the app style, 16dip text and a typeface.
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
 * Screen that styles every text view of its content as a compact, right-aligned line.
 */
public final class CompactScreen extends MasterListScreen {
    private void styleTextViews(ViewGroup container) {
        int itemCount = container.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            final View v = container.getChildAt(i);
            // isAssignableFrom matches any ViewGroup subclass, so nested layouts of any depth are
            // walked.
            if (ViewGroup.class.isAssignableFrom(v.getClass())) { // If the view is a container view
                styleTextViews((ViewGroup) v); // Style its children
            } else { // if its a final view
                // equals requires the exact TextView class, so subclasses such as Button or
                // EditText are left as they are.
                if (v.getClass().equals(TextView.class)) {
                    final TextView tx = ((TextView) v);
                    tx.setGravity(Gravity.RIGHT);
                    tx.setPadding(0, 5, 10, 5);

                    tx.setTextColor(AppConfig.getInstance().style.headerColor);

                    Typeface font = AppSettings.getInstance().loadTypeface(BitmapUtils.assets);
                    tx.setTypeface(font);

                    tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    // This typeface is set after the AppSettings one, so it is the one the view
                    // keeps.
                    tx.setTypeface(FontLoader.loadFont(portlet));
                }
            }
        }
    }

    @Override
    public final void refresh() {
        // Expects the container's first child to be the ViewGroup that wraps the content.
        styleTextViews((ViewGroup) container.getChildAt(0));
    }
}
