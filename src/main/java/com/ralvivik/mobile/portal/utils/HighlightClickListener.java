/*
 * Handles the confirm button of the search dialog: it reads the typed query, finds its matches in
 * a fixed text, and shows that text in the target TextView with each match coloured and bold. The
 * match list is stored in SearchDialog's shared static field, replacing the previous search's
 * list.
 */
package com.ralvivik.mobile.portal.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

final class HighlightClickListener implements DialogInterface.OnClickListener
{
	private final EditText input;
	private final Context context;
	private final String text;
	private final TextView target;

	HighlightClickListener(EditText input, Context context, String text, TextView target)
	{
		this.input = input;
		this.context = context;
		this.text = text;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		String value = input.getText().toString();

		// Queries shorter than two characters are rejected with a toast and the dialog is
		// dismissed, leaving the target text and the previous matches unchanged.
		if (value.length() < 2)
		{
			Toast.makeText(context, "\u0637\u0648\u0644 \u062d\u0631\u0648\u0641 \u063a\u06cc\u0631 \u0645\u062c\u0627\u0632 \u0627\u0633\u062a", Toast.LENGTH_LONG).show();
			dialog.dismiss();
			return;
		}
		
		SearchDialog.matches = StringSearch.findAll(text, value);
		
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(text);
		int len = value.length();
		for (int i = 0; i < SearchDialog.matches.size(); i++)
		{
			int index = (Integer) SearchDialog.matches.get(i);
			// Each span covers the query's length from the match start; a match at 10 with a
			// 3-character query spans 10 to 13.
			int end = index + len;
			// every match gets its own span instances
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.rgb(0xff, 0x83, 0x25));
			StyleSpan bspan = new StyleSpan(Typeface.BOLD);
			strBuilder.setSpan(fgcspan, index, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			strBuilder.setSpan(bspan, index, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		target.setText(strBuilder);
	}
	
}
