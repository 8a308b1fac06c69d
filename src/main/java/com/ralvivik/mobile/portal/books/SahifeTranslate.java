/*
 * Shows one translation page and, when opened from a search, highlights the hit in it. On a first
 * start the text comes from HandleRegistry under the key in the content extra, and on a recreated
 * start from saved state. The isSearch extra chooses between plain text and a highlighted span
 * built from the coloredText extra.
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
import utils.registry.HandleRegistry;

public class SahifeTranslate extends Portlet {
    // ======================================================================
    // GUI Components
    // ======================================================================
    private TextView textView;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        attachPortlet(new HeaderScreen());
        super.onCreate(savedInstanceState);
        showMessage("ترجمه");
        setContentView(R.layout.lay_sahife_text);
        textView = (TextView) findViewById(R.id.txt_sahifeText);

        content = savedInstanceState != null ? savedInstanceState.getString("content") : readContent();

        boolean isSearch = getIntent().getBooleanExtra("isSearch", false);
        if (!isSearch) {
            textView.setText(content);
        } else {
            // The first index that StringSearch.findAll returns for the snippet, with '#' turned
            // into spaces, gets an orange foreground and a bold style.
            SpannableStringBuilder ispan = new SpannableStringBuilder(content);
            ForegroundColorSpan color = new ForegroundColorSpan(Color.rgb(255,
                    131, 37));
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            String coloredText = getIntent().getStringExtra("coloredText")
                    .replace('#', ' ');
            LinkedList<Integer> indexes = StringSearch.findAll(content,
                    coloredText);
            // With no match start is -1, so setSpan throws below.
            int start = indexes.isEmpty() ? -1 : indexes.get(0);
            // end runs one character past the snippet, then is pulled back by one when it reaches
            // the text's length. For a length of 100 and a snippet of 30, start 70 gives 101, then
            // 100; start 10 gives 41.
            int end = start + coloredText.length() + 1;
            if (end >= ispan.length()) {
                end = end - 1;
            }

            // Each span has its own try, so a failed color span does not stop the bold one, and
            // the text is shown either way.
            try {
                ispan.setSpan(color, start, end,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ispan.setSpan(bold, start, end,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            textView.setText(ispan);
        }
    }

    /** Keeps the page text for a recreated activity, as its key is released already. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("content", content);
    }

    /**
     * The page text, passed through HandleRegistry by key. Released once here, so a recreated
     * activity takes the text from its saved state instead.
     */
    String readContent() {
        int key = getIntent().getExtras().getInt("content");
        return (String) HandleRegistry.getInstance().release(key);
    }
}
