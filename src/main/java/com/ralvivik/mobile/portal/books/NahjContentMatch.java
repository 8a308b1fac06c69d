package com.ralvivik.mobile.portal.books;

/**
 * One hit with its text, page number and book index; the searcher reference is only stored.
 */
final class NahjContentMatch {

    public String text;
    public int pageNumber;
    public int bookIndex;
    private NahjContentSearcher p;

    NahjContentMatch( NahjContentSearcher p ) {
        this( p, ( byte ) 0 );
    }

    private NahjContentMatch( NahjContentSearcher p, byte ignore ) {
        this.p = p;
    }
}
