package com.ralvivik.mobile.portal.books;

import android.os.Bundle;
import android.widget.TextView;

import com.ralvivik.mobile.portal.R;

/**
 * A page of the book: its text as NahjTranslatePage shows it (highlighting a search hit), then its
 * translation.
 */
public class NahjContentPage extends NahjTranslatePage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent lays out and fills txt_nahjText first; the translation extra then goes below
        // it, after a blank line.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.txt_nahjText)).append("\n\n" + getIntent().getStringExtra("translate"));
    }
}
