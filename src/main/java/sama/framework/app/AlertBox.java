/*
 * Constructing it at once shows the decoded text in an Android dialog whose OK button only closes
 * it.
 */
package sama.framework.app;

import android.app.AlertDialog;

import connectivity.TextDecoder;

/**
 * A message shown over a page.
 */
public final class AlertBox {
	public AlertBox(Portlet parent, short[] text) {
		new AlertDialog.Builder(parent).setMessage(TextDecoder.decode(text)).setPositiveButton(android.R.string.ok, null).show();
	}
}
