/*
 * Waits three seconds off the UI thread, then starts the book activity named by bookName. It then
 * finishes the cover screen so that back does not return to it.
 */
package com.ralvivik.mobile.portal.books;

import android.content.Intent;

final class SplashDelayThread extends Thread {

    private ShowCover p;
    private final String bookName;

    SplashDelayThread(ShowCover showCover, String bookName) {
        super();
        p = showCover;
        this.bookName = bookName;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(3000); // Set the cover display duration
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        } finally {
            // This runs in finally, so an interrupted sleep still opens the book. A name matching
            // none of the three starts nothing and leaves the cover open.
            if (bookName.equals("nahj")) {
                Intent intent = new Intent(p, NahjBook.class);
                p.startActivity(intent);
                p.finish();
            } else if (bookName.equals("sahife")) {
                Intent intent = new Intent(p, SahifeBook.class);
                p.startActivity(intent);
                p.finish();
            } else if (bookName.equals("hafez")) {
                Intent intent = new Intent(p, HafezBook.class);
                p.startActivity(intent);
                p.finish();
            }
        }
    }
}
