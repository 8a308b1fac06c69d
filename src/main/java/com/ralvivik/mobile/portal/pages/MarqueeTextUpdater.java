package com.ralvivik.mobile.portal.pages;

import android.widget.TextView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.engine.AppConfig;

/**
 * Runs on the UI thread to set the scrolling banner text in the palette's text colour.
 */
final class MarqueeTextUpdater implements Runnable {

    private final String text;
    private MobileManagerActivity activity;

    MarqueeTextUpdater(final MobileManagerActivity activity, final String text) {
        this.activity = activity;
        this.text = text;
    }

    public final void run() {

        TextView tv = (TextView) activity.findViewById(R.id.tvMarquee);
        AppConfig instance = AppConfig.getInstance();
        tv.setTextColor(instance.palette.textColor);
        tv.setText(text);
        // The TextView must be selected for the marquee to scroll.
        tv.setSelected(true);
    }
}
