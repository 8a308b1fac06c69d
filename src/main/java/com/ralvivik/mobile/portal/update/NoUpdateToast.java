/*
 * Runnable that loadAllUpdates posts when both the new and updated lists are empty; it shows a
 * long toast with the page as context while the page finishes.
 */
package com.ralvivik.mobile.portal.update;

import android.widget.Toast;

final class NoUpdateToast implements Runnable {
	
	private NewOrUpdatedServicesPage owner;
	private final NewOrUpdatedServicesPage page;
	NoUpdateToast(NewOrUpdatedServicesPage owner, NewOrUpdatedServicesPage page) {
		this.owner = owner;
		this.page = page;
	}
	
	public final void run() {
		Toast toast = Toast.makeText(page, "\u0633\u0631\u0648\u064a\u0633\u064a \u062c\u0647\u062a \u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u064a \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f", Toast.LENGTH_LONG);
		toast.show();
	}
}
