package com.ralvivik.mobile.portal.books;

/**
 * Runs on the UI thread after runSearch returns: it closes the progress dialog and lists the
 * results, as NahjContentFinishUpdater does for the text.
 */
final class NahjTranslateFinishUpdater implements Runnable {
	private NahjTranslateSearchTask p;

	NahjTranslateFinishUpdater(NahjTranslateSearchTask p) {
		this.p = p;
	}

	@Override
	public final void run() {
		p.p.progressDialog.cancel();
		p.p.progressDialog.dismiss();
		new NahjTranslateResultsUpdater(p.p).run();
		// The no-results dialog (id 2) appears only when the search ran to its end, not when the
		// user cancelled it.
		if (p.p.results.size() == 0 && !p.p.cancelled)
			p.p.showDialog(2);
	}
}
