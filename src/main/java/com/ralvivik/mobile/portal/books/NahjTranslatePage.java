/*
 * Shows a page's text from the "content" extra under the "title" extra, and for a search hit marks
 * the snippet in orange and bold. When isSearch is true, both spans cover the same range, starting
 * at the first place StringSearch.findAll reports for coloredText; otherwise the plain text is
 * shown.
 */
package com.ralvivik.mobile.portal.books;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.screens.HeaderScreen;
import com.ralvivik.mobile.portal.utils.StringSearch;

import java.util.LinkedList;

import sama.framework.app.Portlet;

public class NahjTranslatePage extends Portlet {
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setScreen(new HeaderScreen());
        super.onCreate(savedInstanceState);
        this.setPageTitle(getIntent().getExtras().getString("title"));
        this.setContentView(R.layout.lay_nahj_text);
        contentView = (TextView) this.findViewById(R.id.txt_nahjText);
        String contentString = getIntent().getExtras().getString("content");
        if (getIntent().getBooleanExtra("isSearch", false)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(contentString);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(255, 131, 37));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            String coloredText = getIntent().getStringExtra("coloredText");
            // If the snippet is not found, start is -1. setSpan then throws, the exception is
            // caught, and the text is shown without highlighting.
            // The snippet has no vowel marks, so it is matched skipping those of the page.
            LinkedList<Integer> found = StringSearch.findAll(contentString, coloredText);
            int start = found.isEmpty() ? -1 : found.get(0);
            // The span runs one character past the snippet's length and is pulled back by one when
            // that reaches the end of the text: for text length 100, start 90 and a 10-character
            // snippet, end 101 becomes 100.
            int end = start + coloredText.length() + 1;
            if (end >= ssb.length())
                end--;
            // Each span has its own try, so a failure on one still lets the other be attempted and
            // the text is shown either way.
            try {
                ssb.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                ssb.setSpan(styleSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            contentView.setText(ssb);
        } else
            contentView.setText(contentString);

    }
}
