/*
 * Shows a book's cover image chosen by the bookName extra, then hands off to SplashDelayThread,
 * which opens that book after a pause. Names other than nahj, sahife and hafez set no image.
 */
package com.ralvivik.mobile.portal.books;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.ralvivik.mobile.portal.R;

public class ShowCover extends Activity {

    private ImageView splashImage;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.book_splash);

        splashImage = ((ImageView) findViewById(R.id.img_book_splash));

        String bookName = getIntent().getExtras().getString("bookName");

        if (bookName.equals("nahj")) {
            splashImage.setBackgroundResource(R.drawable.co_na); // Background image for Nahj Book
        }
        if (bookName.equals("sahife")) {
            splashImage.setBackgroundResource(R.drawable.co_sa); // Background image for Sahife Book
        }
        if (bookName.equals("hafez")) {
            splashImage.setBackgroundResource(R.drawable.co_ha); // Background image for Hafiz Book
        }

        // The delay runs on its own thread, so onCreate returns and the cover is drawn while it
        // waits.
        SplashDelayThread delayThread = new SplashDelayThread(this, bookName);
        delayThread.start();
    }
}
