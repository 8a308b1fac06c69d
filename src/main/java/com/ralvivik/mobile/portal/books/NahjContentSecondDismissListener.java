/*
 * Button handler for a NahjContentSearcher dialog that only dismisses it, without running the
 * dialog's cancel listener.
 */
package com.ralvivik.mobile.portal.books;

import android.content.DialogInterface;

final class NahjContentSecondDismissListener implements DialogInterface.OnClickListener {

 
    private NahjContentSearcher p;

    NahjContentSecondDismissListener( NahjContentSearcher p ) {
        this.p = p;
    }
    @Override
    public final void onClick( DialogInterface dialog, int which ) {
    	dialog.dismiss();
        
    }

}
