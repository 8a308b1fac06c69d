package com.ralvivik.mobile.portal.books;

/**
 * One hit of the translation search as NahjTranslateResultsUpdater lists it.
 */
final class NahjTranslateMatch {

	public String text;
}
