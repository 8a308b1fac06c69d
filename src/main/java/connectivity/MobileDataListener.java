/*
 * Handles the dialog's GPRS button by turning mobile data on through reflection. It reads the
 * field mService from the ConnectivityManager and invokes setMobileDataEnabled(true) on that
 * object. On success it shows a toast and sets ConnectionChecker.userAccepted. Failures are either
 * printed or shown as a toast.
 */
package connectivity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class MobileDataListener implements DialogInterface.OnClickListener {
	private ConnectionChecker owner;

	MobileDataListener(final ConnectionChecker owner) {
		this.owner = owner;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try {
			ConnectivityManager dataManager;
			dataManager = (ConnectivityManager) owner.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			Method dataMtd;

			try {

				// The class is resolved from the runtime class name, and getDeclaredField searches
				// only fields declared on that exact class, not inherited ones.
				final Class conmanClass = Class.forName(dataManager.getClass()
						.getName());

				final Field iConnectivityManagerField = conmanClass
						.getDeclaredField("mService");

				// Without this, reading the private field throws IllegalAccessException, which the
				// outer catch turns into a toast.
				iConnectivityManagerField.setAccessible(true);

				final Object iConnectivityManager = iConnectivityManagerField
						.get(dataManager);

				final Class iConnectivityManagerClass = Class
						.forName(iConnectivityManager.getClass().getName());

				dataMtd = iConnectivityManagerClass.getDeclaredMethod(
						"setMobileDataEnabled", Boolean.TYPE);

				dataMtd.setAccessible(true);
				dataMtd.invoke(iConnectivityManager, true);
				// Reported only once the call has gone through.
				Toast.makeText(owner.context, "GPRS was enabled", Toast.LENGTH_LONG)
						.show();
				// userAccepted is left unchanged when any earlier step throws.
				ConnectionChecker.userAccepted = true;

			} catch (final ClassNotFoundException e) {

				// Lookup and invocation failures are only printed; the user sees no toast for
				// them.
				e.printStackTrace();

			} catch (final NoSuchMethodException e) {

				e.printStackTrace();

			} catch (final IllegalArgumentException e) {
				e.printStackTrace();
			} catch (final InvocationTargetException e) {
				e.printStackTrace();
			}

		} catch (final SecurityException e) {
			Toast.makeText(owner.context, "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u064a \u0627\u062a\u0635\u0627\u0644...",
					Toast.LENGTH_LONG).show();
		} catch (final NoSuchFieldException e) {
			Toast.makeText(owner.context, "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u064a \u0627\u062a\u0635\u0627\u0644...",
					Toast.LENGTH_LONG).show();
		} catch (final IllegalAccessException e) {
			Toast.makeText(owner.context, "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u064a \u0627\u062a\u0635\u0627\u0644...",
					Toast.LENGTH_LONG).show();
		}
		// This runs after every caught exception path too. Uncaught exceptions skip it.
		dialog.dismiss();
	}
}
