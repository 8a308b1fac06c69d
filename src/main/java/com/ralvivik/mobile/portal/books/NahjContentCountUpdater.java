/*
 * Runnable for the UI thread. It writes a fixed label followed by the hit count given at
 * construction into the searcher's updateText view.
 */
package com.ralvivik.mobile.portal.books;

final class NahjContentCountUpdater implements Runnable {
   
    private NahjContentSearcher p;
    private final int count;

    NahjContentCountUpdater( NahjContentSearcher p, int n ) {
        this.p = p;
    	count = n;
    }

    @Override
    public final void run() {
        p.updateText.setText( "\u062a\u0639\u062f\u0627\u062f \u0645\u0648\u0627\u0631\u062f \u06cc\u0627\u0641\u062a \u0634\u062f\u0647 : " + count );
    }

}
