/*
 * One search result of SahifeSearcher: a page number and its text.
 */
package com.ralvivik.mobile.portal.books;

final class SahifeMatch {

    public int page;
    public String text;
    private SahifeSearcher p;

    SahifeMatch( SahifeSearcher p ) {
        this.p = p;
    }
}
