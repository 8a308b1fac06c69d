/*
 * Holds one search hit's page number and text, together with the HafezSearcher passed in at
 * construction.
 */
package com.ralvivik.mobile.portal.books;

final class HafezMatch {

    public int page;
    public String text;
    private HafezSearcher p;

    HafezMatch( HafezSearcher p ) {
        this( p, ( byte ) 0 );
    }

    private HafezMatch( HafezSearcher p, byte ignore ) {
        this.p = p;
    }
}
