/*
 * Button handler for the short-query dialog that SahifeSearcher builds as dialog 1; it dismisses
 * the dialog.
 */
package com.ralvivik.mobile.portal.books;

import android.content.DialogInterface;

final class SahifeShortQueryListener implements
		DialogInterface.OnClickListener {
	private SahifeSearcher p;

	SahifeShortQueryListener(SahifeSearcher p) {
		this.p = p;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
	}

}
