/*
 * Button handler for NahjTranslateSearcher dialogs that closes the dialog by dismissing it.
 */
package com.ralvivik.mobile.portal.books;

import android.content.DialogInterface;

final class NahjTranslateDismissListener implements
		DialogInterface.OnClickListener {
	// ============================================================
	// Private Properties
	// ============================================================
	private NahjTranslateSearcher p;

	// ============================================================
	// Constructor
	// ============================================================
	NahjTranslateDismissListener(NahjTranslateSearcher p) {
		this.p = p;
	}

	// ============================================================
	// Event Handler
	// ============================================================
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// dismiss closes the dialog without calling any OnCancelListener set on it. cancel, by
		// contrast, calls that listener and then dismisses.
		dialog.dismiss();
	}

}
