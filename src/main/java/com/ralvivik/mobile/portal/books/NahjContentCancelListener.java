/*
 * Button handler for a NahjContentSearcher dialog. It cancels the dialog, which runs any cancel
 * listener set on it and then dismisses it.
 */
package com.ralvivik.mobile.portal.books;

import android.content.DialogInterface;

final class NahjContentCancelListener implements DialogInterface.OnClickListener {

   
    private NahjContentSearcher p;

    NahjContentCancelListener( NahjContentSearcher p ) {
        this.p = p;
    }
    @Override
    public final void onClick( DialogInterface dialog, int which ) {
    	dialog.cancel();
    }

}
