/*
 * AlertDialog subclass with only a public Context constructor, adding no behaviour.
 */
package com.ralvivik.mobile.portal.utils;

import android.app.AlertDialog;
import android.content.Context;

public final class CustomAlertDialog extends AlertDialog
{
	public CustomAlertDialog(Context context)
	{
		super(context);
	}
		
}
