/*
 * UI-thread runnable that writes a fixed label and a hit count into the NahjTranslateSearcher's
 * updateText view.
 */
package com.ralvivik.mobile.portal.books;

final class NahjTranslateCountUpdater implements Runnable {
	// ============================================================
	// Private Properties
	// ============================================================
	private final int count;
	private NahjTranslateSearcher p;

	// ============================================================
	// Constructor
	// ============================================================
	NahjTranslateCountUpdater(NahjTranslateSearcher p, int n) {
		this.p = p;
		// count is captured once and is final, so each posted runnable shows the total at the
		// moment it was built, even if more hits arrive before it runs.
		count = n;
	}

	// ============================================================
	// Runnable Interface
	// ============================================================
	@Override
	public final void run() {
		p.updateText.setText("\u062a\u0639\u062f\u0627\u062f \u0645\u0648\u0627\u0631\u062f \u06cc\u0627\u0641\u062a \u0634\u062f\u0647 : " + count);
	}
}
