/*
 * Cancel-button listener for a NewOrUpdatedServicesPage confirm dialog; its handler does nothing,
 * so the dialog simply closes.
 */
package com.ralvivik.mobile.portal.update;

import android.content.DialogInterface;

final class CancelNewInstallListener implements DialogInterface.OnClickListener {

	private NewOrUpdatedServicesPage owner;

	CancelNewInstallListener(NewOrUpdatedServicesPage owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {

	}
}
