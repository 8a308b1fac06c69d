package com.ralvivik.mobile.portal.books;

/**
 * Search over the translation ("2-" files) of the four books: the text searcher's walk, progress
 * and count over the translation pages; a hit opens NahjTranslatePage.
 */
public class NahjTranslateSearcher extends NahjContentSearcher {

    /**
     * These three overrides are all that differ from the text search: the pages read, the task
     * run, and the page a hit opens.
     */
    @Override
    StringBuffer loadPageText(int page, int bookIndex) {
        return loadTranslation(page, bookIndex);
    }

    @Override
    Runnable searchTask() {
        return new NahjTranslateSearchTask(this);
    }

    @Override
    Class pageClass() {
        return NahjTranslatePage.class;
    }
}
