/*
 * Rebuilds the owner page's adapter from its itemLabels and attaches it and the click listener to
 * the owner's list view.
 */
package com.ralvivik.mobile.portal.update;

final class ApplyListRunnable implements Runnable {
	private NewOrUpdatedServicesPage owner;
	ApplyListRunnable(NewOrUpdatedServicesPage owner) {
		this.owner = owner;
	}
	
	public final void run() {
		owner.adapter = owner.createAdapter(owner.itemLabels);
		owner.listView.setAdapter(owner.adapter);
		owner.listView.setOnItemClickListener(owner);
	}
}
