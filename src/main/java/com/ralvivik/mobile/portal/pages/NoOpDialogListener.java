/*
 * Dialog button handler that does nothing on click, so only the dialog's own default behaviour
 * after a button press takes effect.
 */
package com.ralvivik.mobile.portal.pages;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {

    private MobileManagerActivity activity;

    NoOpDialogListener(final MobileManagerActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int whichButton) {
    }
}
