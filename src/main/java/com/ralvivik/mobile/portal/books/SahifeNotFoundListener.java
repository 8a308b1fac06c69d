/*
 * Button handler for the not-found dialog that SahifeSearcher builds as dialog 2; it dismisses the
 * dialog.
 */
package com.ralvivik.mobile.portal.books;

import android.content.DialogInterface;

final class SahifeNotFoundListener implements DialogInterface.OnClickListener {
	private SahifeSearcher p;

	SahifeNotFoundListener(SahifeSearcher p) {
		this.p = p;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
