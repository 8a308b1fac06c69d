/*
 * Cancel-button listener for the remove dialog; it only dismisses the dialog and leaves the
 * service list unchanged.
 */
package com.ralvivik.mobile.portal.update;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	private AvailableListServicesPage owner;

	DismissDialogListener(AvailableListServicesPage owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
