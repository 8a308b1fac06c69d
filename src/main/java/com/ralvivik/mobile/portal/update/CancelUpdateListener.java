/*
 * Cancel-button listener for a NewOrUpdatedServicesPage confirm dialog; its handler is empty, so
 * pressing cancel just closes the dialog.
 */
package com.ralvivik.mobile.portal.update;

import android.content.DialogInterface;

final class CancelUpdateListener implements DialogInterface.OnClickListener {

	private NewOrUpdatedServicesPage owner;

	CancelUpdateListener(NewOrUpdatedServicesPage owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {

	}
}
