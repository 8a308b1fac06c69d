package com.ralvivik.mobile.portal.books;

/**
 * Hafez's menu: the search, then its pages (c/ha, laid out as Sahife's).
 */
public class HafezBook extends SahifeBook {

    /**
     * Only these fields differ; the menu and page reading are SahifeBook's.
     */
    public HafezBook() {
        title = "دیوان حافظ";
        book = "ha";
        pageName = "غزل ";
        searcher = HafezSearcher.class;
    }
}
