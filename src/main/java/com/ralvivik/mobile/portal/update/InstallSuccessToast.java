/*
 * Runnable that installService posts to the UI thread at the end of a successful save, just before
 * the page finishes; it shows a long toast using the page as context.
 */
package com.ralvivik.mobile.portal.update;

import android.widget.Toast;

final class InstallSuccessToast implements Runnable {
	private NewOrUpdatedServicesPage owner;
	private final NewOrUpdatedServicesPage page;
	InstallSuccessToast(NewOrUpdatedServicesPage owner, NewOrUpdatedServicesPage page) {
		this.owner = owner;
		this.page = page;
	}
	
	public final void run() {
		Toast toast = Toast.makeText(page, "\u0633\u0631\u0648\u064a\u0633 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0628\u0627 \u0645\u0648\u0641\u0642\u064a\u062a \u0646\u0635\u0628 \u0634\u062f", Toast.LENGTH_LONG);
		toast.show();
	}
}
