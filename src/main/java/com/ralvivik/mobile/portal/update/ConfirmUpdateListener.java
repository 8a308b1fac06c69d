/*
 * Confirm-button listener that closes the dialog and starts the owner's installer for the service
 * at the clicked row, passing false. The row position indexes serviceItems.
 */
package com.ralvivik.mobile.portal.update;

import android.content.DialogInterface;

import com.ralvivik.mobile.portal.services.ServiceState;

final class ConfirmUpdateListener implements DialogInterface.OnClickListener {
	private final int serviceIndex;
	private NewOrUpdatedServicesPage owner;

	ConfirmUpdateListener(NewOrUpdatedServicesPage owner, int serviceIndex) {
		this.owner = owner;
		this.serviceIndex = serviceIndex;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.installer.start(owner, ((ServiceState) owner.serviceItems.get(serviceIndex)).index, false);
	}

}
