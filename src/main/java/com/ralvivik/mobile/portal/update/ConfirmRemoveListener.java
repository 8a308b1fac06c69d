/*
 * Removes the service at the owner's selectedIndex: it takes that id from serviceIds, calls
 * ServiceInfo.openById with it, deletes it from the repository, then reloads the list so the row
 * disappears.
 */
package com.ralvivik.mobile.portal.update;

import android.content.DialogInterface;

import com.ralvivik.mobile.portal.services.ServiceInfo;

final class ConfirmRemoveListener implements DialogInterface.OnClickListener {
	private AvailableListServicesPage owner;

	ConfirmRemoveListener(AvailableListServicesPage owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Integer serviceId = (Integer) owner.serviceIds.get(owner.selectedIndex);
		ServiceInfo.openById(serviceId);
		owner.repository.deleteService(serviceId);
		owner.setupList();
	}
}
