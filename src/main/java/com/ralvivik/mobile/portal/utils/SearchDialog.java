/*
 * Builds and shows a search prompt with one text input; one button highlights matches of the input
 * in the given text on the target view, the other only closes the dialog.
 */
package com.ralvivik.mobile.portal.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import java.util.LinkedList;

public final class SearchDialog
{

	/**
	 * Match start indices from the last accepted search, written by HighlightClickListener; being
	 * static, it is shared by every dialog in the process.
	 */
	static LinkedList matches = new LinkedList();

	public static void show(String text, TextView target, Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		EditText input = new EditText(context);
		builder.setView(input);
		builder.setTitle("\u062c\u0633\u062a\u062c\u0648");
		builder.setMessage("\u06a9\u0644\u0645\u0647 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f...");
		// The highlighting handler is attached as the negative button and the dismissing one as
		// the positive button, so their placement on screen follows those roles.
		builder.setNegativeButton("\u062a\u0627\u064a\u064a\u062f", new HighlightClickListener(input, context, text, target));
		builder.setPositiveButton("\u0627\u0646\u0635\u0631\u0627\u0641", new DismissClickListener());
		builder.show();
	}

	
}
