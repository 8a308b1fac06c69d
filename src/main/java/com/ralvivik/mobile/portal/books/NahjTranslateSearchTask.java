/*
 * Runs a translation search on a worker thread by passing the NahjTranslateSearcher and its
 * searchText to the static NahjContentSearcher.runSearch. It then posts a
 * NahjTranslateFinishUpdater built with this task to the UI thread. On an IOException the trace is
 * printed and nothing is posted.
 */
package com.ralvivik.mobile.portal.books;

import java.io.IOException;

final class NahjTranslateSearchTask implements Runnable {
	final NahjTranslateSearcher p;

	// ============================================================
	// Constructor
	// ============================================================

	NahjTranslateSearchTask(NahjTranslateSearcher p) {
		this.p = p;
	}

	// ============================================================
	// Runnable Interface
	// ============================================================
	@Override
	public final void run() {
		try {
			NahjContentSearcher.runSearch(p, p.searchText);
			p.runOnUiThread(new NahjTranslateFinishUpdater(this));
		} catch (IOException ive) {
			ive.printStackTrace();
		}
	}

}
