/*
 * List item click handler that passes the tapped row's position to the activity's openEntry. Rows
 * and menu buttons therefore open entries through the same call.
 */
package com.ralvivik.mobile.portal.pages;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    private MobileManagerActivity activity;

    MenuItemClickListener(final MobileManagerActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(final AdapterView parent, final View v,
            final int position, final long id) {
        activity.openEntry(position);
    }
}
