/*
 * Runnable that loadNewServices posts when the checker returns no new services; it shows a long
 * toast with the page as context while the page itself finishes.
 */
package com.ralvivik.mobile.portal.update;

import android.widget.Toast;

final class NoNewServiceToast implements Runnable {
	
	private NewOrUpdatedServicesPage owner;
	private final NewOrUpdatedServicesPage page;
	NoNewServiceToast(NewOrUpdatedServicesPage owner, NewOrUpdatedServicesPage page) {
		this.owner = owner;
		this.page = page;
	}
	
	public final void run() {
		Toast toast = Toast.makeText(page, "\u0633\u0631\u0648\u064a\u0633 \u062c\u062f\u064a\u062f\u064a \u062c\u0647\u062a \u0646\u0635\u0628 \u0645\u0648\u062c\u0648\u062f \u0646\u0645\u064a \u0628\u0627\u0634\u062f", Toast.LENGTH_LONG);
		toast.show();
	}
}
