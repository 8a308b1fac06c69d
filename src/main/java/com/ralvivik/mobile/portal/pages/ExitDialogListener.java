/*
 * Dialog button handler that finishes the owning activity when clicked, whichever button it is
 * attached to.
 */
package com.ralvivik.mobile.portal.pages;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {

    private MobileManagerActivity activity;

    ExitDialogListener(final MobileManagerActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int whichButton) {
        activity.finish();
    }
}
