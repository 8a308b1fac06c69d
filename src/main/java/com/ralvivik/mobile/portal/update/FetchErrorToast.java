/*
 * Runnable that installService posts to the UI thread when saving the fetched service to the
 * repository throws; it shows a long toast with the page as context.
 */
package com.ralvivik.mobile.portal.update;

import android.widget.Toast;

final class FetchErrorToast implements Runnable {
	private NewOrUpdatedServicesPage owner;
	private final NewOrUpdatedServicesPage page;
	FetchErrorToast(NewOrUpdatedServicesPage owner, NewOrUpdatedServicesPage page) {
		this.owner = owner;
		this.page = page;
	}
	
	public final void run() {
		Toast toast = Toast.makeText(page, "\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u064a\u0627\u0641\u062a \u0633\u0631\u0648\u064a\u0633", Toast.LENGTH_LONG);
		toast.show();
	}
}
