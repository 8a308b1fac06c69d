package com.ralvivik.mobile.portal.books;

import android.os.Bundle;

/**
 * Shows one page of the book ("sahife" text, page "pos"), highlighting the search snippet as
 * SahifeTranslate does.
 */
public class SahifeContent extends SahifeTranslate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMessage(String.valueOf(getIntent().getIntExtra("pos", 0)));
    }

    @Override
    String readContent() {
        // The text comes from the extra SahifeBook filled; it is not read from the files again.
        return getIntent().getStringExtra("sahife");
    }
}
