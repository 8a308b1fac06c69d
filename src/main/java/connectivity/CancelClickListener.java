/*
 * Handles the dialog's cancel button by dismissing the dialog and clearing the shared userAccepted
 * flag, which the other two buttons set to true.
 */
package connectivity;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private ConnectionChecker owner;

	CancelClickListener(final ConnectionChecker owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		ConnectionChecker.userAccepted = false;
	}

}
