/*
 * Dialog button handler that closes the dialog it was clicked in and does nothing else, whichever
 * button was pressed.
 */
package com.ralvivik.mobile.portal.pages.Calendar;

import android.content.DialogInterface;

final class CalendarDismissListener implements DialogInterface.OnClickListener {

    private CalendarPage2 page;

    CalendarDismissListener(final CalendarPage2 page) {
        this.page = page;
    }

    public final void onClick(final DialogInterface dialog, final int whichButton) {
        dialog.dismiss();
    }
}
