package com.ralvivik.mobile.portal.resources.fonts;

import android.app.Activity;
import android.graphics.Typeface;

import utils.AppSettings;

/**
 * Gives the pages the portal font (fonts/<fontName> of AppSettings) in its plain and bold forms.
 */
public final class FontLoader {

    public static Typeface loadFont(final Activity activity) {
        return AppSettings.getInstance().loadTypeface(activity.getAssets());
    }

    public static Typeface loadBoldFont(final Activity activity) {
        // Bold is derived from the plain face with Typeface.create, not read from a separate file.
        return Typeface.create(loadFont(activity), Typeface.BOLD);
    }
}
