/*
 * Builds and shows the connection-choice dialog for ConnectionChecker on the UI thread. The
 * neutral, positive and negative buttons go to WifiSettingsListener, MobileDataListener and
 * CancelClickListener. All three share one checker, so MobileDataListener can use its context.
 */
package connectivity;

import android.app.AlertDialog;

final class ShowDialogTask implements Runnable {
	private final ConnectionChecker owner;

	ShowDialogTask(final ConnectionChecker owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
		builder.setTitle("\u0646\u062d\u0648\u0647 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0627\u064a\u0646\u062a\u0631\u0646\u062a...");
		builder.setNeutralButton("WiFi", new WifiSettingsListener(owner));
		builder.setPositiveButton("GPRS", new MobileDataListener(owner));
		builder.setNegativeButton("\u0627\u0646\u0635\u0631\u0627\u0641", new CancelClickListener(owner));
		builder.show();
	}
}
