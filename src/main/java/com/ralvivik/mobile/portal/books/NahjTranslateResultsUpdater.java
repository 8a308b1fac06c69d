/*
 * UI-thread runnable that hides the NahjTranslateSearcher's count view. When the searcher holds
 * hits, it lists them as numbered lines through a new adapter; with no hits the list is left
 * unchanged.
 */
package com.ralvivik.mobile.portal.books;

import android.view.View;

final class NahjTranslateResultsUpdater implements Runnable {
	// ============================================================
	// Private Properties
	// ============================================================
	private NahjTranslateSearcher p;

	// ============================================================
	// Constructor
	// ============================================================
	NahjTranslateResultsUpdater(NahjTranslateSearcher p) {
		this.p = p;
	}

	// ============================================================
	// Runnable Interface
	// ============================================================
	@Override
	public final void run() {
		p.updateText.setVisibility(View.GONE);
		if (p.results.size() != 0) {
			String[] results = new String[p.results.size()];
			for (int i = 0; i < results.length; i++) {
				// Every entry is cast to NahjContentMatch, so results may hold only that type.
				// Numbering starts at 1, so the first line reads "1- " plus its text.
				results[i] = (i + 1) + "- "
						+ ((NahjContentMatch) p.results.get(i)).text;
			}
			p.resultAdapter = p.createAdapter(results);
			p.resultList.setAdapter(p.resultAdapter);
		}
	}
}
