/*
 * Click handler for a menu button. It stores the button's menu position at construction and, on
 * each click, asks the activity to open the entry at that position.
 */
package com.ralvivik.mobile.portal.pages;

import android.view.View;

final class MenuButtonClickListener implements android.view.View.OnClickListener {

    private final int position;
    private MobileManagerActivity activity;

    MenuButtonClickListener(final MobileManagerActivity activity, final int position) {
        this.activity = activity;
        this.position = position;
    }

    public final void onClick(final View v) {
        activity.openEntry(position);
    }
}
