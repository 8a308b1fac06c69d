package com.ralvivik.mobile.portal.books;

/**
 * Search over Hafez's pages (c/ha, laid out as Sahife's), in the text or the translation.
 */
public class HafezSearcher extends SahifeSearcher {

    public HafezSearcher() {
        // Selects the c/ha files; the search itself is SahifeSearcher's.
        book = "ha";
    }
}
