package connectivity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import sama.framework.app.AppViewer;

/**
 * Checks whether WiFi or mobile data is connected; if neither is, it shows a
 * dialog asking the user how to connect.
 */
public final class ConnectionChecker {
	Context context;
	public static boolean userAccepted = false;

	private ConnectionChecker(Context context) {
		this.context = context;
	}

	/**
	 * The result reflects the state at call time. The dialog appears later, so userAccepted is set
	 * only after this has already returned false.
	 */
	public static boolean checkConnection() {
		Activity context = AppViewer.getInstance().getCurrentActivity();
		ConnectionChecker checker = new ConnectionChecker(context);
		ConnectivityManager cm = (ConnectivityManager) checker.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mb = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Either WiFi or mobile data being connected counts as online; a device without one of
		// them has no NetworkInfo for it.
		boolean isOnline = wifi != null && wifi.isConnected()
				|| mb != null && mb.isConnected();
		if (!isOnline)
			context.runOnUiThread(new ShowDialogTask(checker));
		return isOnline;
	}
}
