/*
 * Dialog button handler that dismisses the dialog on click, whichever button was pressed.
 */
package com.ralvivik.mobile.portal.utils;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
