/*
 * Runs a content search on a worker thread through NahjContentSearcher.runSearch, then posts
 * NahjContentFinishUpdater to the UI thread. On an IOException the trace is printed and no updater
 * is posted.
 */
package com.ralvivik.mobile.portal.books;

import java.io.IOException;

final class NahjContentSearchTask implements Runnable {

    final NahjContentSearcher p;

    NahjContentSearchTask( NahjContentSearcher p ) {
        this.p = p;
    }

    // Runnable Interface

    @Override
    public final void run() {
        try {
            NahjContentSearcher.runSearch( p, p.searchText );
            p.runOnUiThread( new NahjContentFinishUpdater( this ) );
        } catch ( IOException ive ) {
            ive.printStackTrace();
        }
    }
}
