/*
 * Handles the dialog's WiFi button by opening the system WiFi settings from the current activity.
 * It sets ConnectionChecker.userAccepted to true as soon as that screen is launched, without
 * waiting for a connection.
 */
package connectivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import sama.framework.app.AppViewer;

final class WifiSettingsListener implements DialogInterface.OnClickListener {
	private ConnectionChecker owner;

	WifiSettingsListener(final ConnectionChecker owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		AppViewer.getInstance().getCurrentActivity()
				.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		ConnectionChecker.userAccepted = true;
	}
}
