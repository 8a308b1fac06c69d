/*
 * Searches one book's 54 pages for a query on a background thread and lists the hits. The search
 * button reads the query, opens the progress dialog and starts a SahifeSearchTask, which runs
 * searchContents or searchTranslations. Both fill the shared results vector and post a
 * SahifeCountUpdater per hit. When the scan returns, SahifeFinishUpdater lists the snippets; the
 * dialog's cancel button sets cancelled to stop the scan early. Tapping a hit opens its whole page
 * in SahifeContent or SahifeTranslate.
 */
package com.ralvivik.mobile.portal.books;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.screens.MenuListScreen;
import com.ralvivik.mobile.portal.utils.CustomAlertDialog;
import com.ralvivik.mobile.portal.utils.StreamReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.font.FontText;
import utils.registry.HandleRegistry;

public class SahifeSearcher extends Portlet implements
        DialogInterface.OnClickListener, View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Built by onCreateDialog(0) on the first showDialog(0) and reused afterwards. The scans call
     * setMax and setProgress on it from the worker thread.
     */
    ProgressDialog progressDialog;
    RadioButton contentRadio;
    /**
     * Set by SahifeSearchTask from the radio choice and read by onItemClick. A tap therefore
     * follows the mode of the last search, even if the radio has changed since.
     */
    protected boolean contentSearch;
    ListView resultList;
    String searchQuery;

    /**
     * A Vector, whose methods are synchronized. The worker adds SahifeMatch entries while the UI
     * thread may read them after a cancel.
     */
    Vector results = new Vector();
    ArrayAdapter resultAdapter;
    TextView resultCountView;

    /**
     * Set by the dialog's cancel button; the worker's loops stop on it, and on finished, which a
     * scan sets at its end.
     */
    boolean cancelled;
    private boolean finished = false;
    private int resultCount = 0;

    /**
     * The book's folder under /assets/c/: "sa", or "ha" for HafezSearcher.
     */
    String book = "sa";

    private EditText searchEdit;
    private Button searchButton;

    /**
     * Reads an original-text page from the classpath resource /assets/c/<book>/0/<page>.bin, so
     * page 7 with book "sa" is /assets/c/sa/0/7.bin. On any exception it prints the trace and
     * returns null.
     */
    private StringBuffer readContentPage(int page) {
        StringBuffer text = null;
        try {
            InputStream is = this.getClass().getResourceAsStream(
                    "/assets/c/" + book + "/0/" + page + ".bin");
            DataInputStream dis = new DataInputStream(is);
            text = StreamReader.readString(dis);
            dis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    private void addResult(StringBuffer result, int page) {
        SahifeMatch res = new SahifeMatch(this);
        res.text = result.toString();
        res.page = page;

        results.add(res);
    }

    private void updateResultCount(int n) {
        runOnUiThread(new SahifeCountUpdater(this, n));
    }

    /**
     * Translation files are numbered 84 above the page and end in .c: page 1 reads
     * /assets/c/<book>/f/85.c and page 54 reads 138.c. Only IOException is caught, and in that
     * case the result is null.
     */
    private StringBuffer readTranslationPage(int page) {
        StringBuffer text = null;
        page += 84;
        String address = "/assets/c/" + book + "/f/" + page + ".c";
        try {
            InputStream is = this.getClass().getResourceAsStream(address);
            DataInputStream dis = new DataInputStream(is);
            text = StreamReader.readString(dis);
            dis.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Scans translation pages 1 to 54 on the worker thread, adding a SahifeMatch per hit. It
     * clears results and resets both flags first. A cancel makes it return at once and leaves
     * finished false.
     */
    protected final void searchTranslations(String query) {
        cancelled = false;
        finished = false;
        results.clear();
        progressDialog.setMax(54);
        // j trails pageNumber by one, so the bar shows 0 while page 1 is scanned and 53 during
        // page 54, against a maximum of 54.
        for (int pageNumber = 1, j = 0; pageNumber <= 54; pageNumber++, j++) {
            progressDialog.setProgress(j);
            if (cancelled)
                return;
            if (finished)
                return;
            // single pass over the page
            for (int i = 0; i <= 0; i++) {
                int start = -1;
                StringBuffer normalTxt = new StringBuffer();
                StringBuffer fullText = new StringBuffer();
                StringBuffer readPage = readTranslationPage(pageNumber);

                int len = readPage.length();
                for (int n = 0; n < len; n++) {
                    if (cancelled)
                        return;
                    if (finished)
                        return;
                    char ch = readPage.charAt(n);
                    fullText.append(ch);
                    // U+064B to U+0652 are Arabic diacritics. All eight go into fullText but are
                    // left out of normalTxt, so normalTxt is the page without them, and both are
                    // handed to FontText.mapOffsets.
                    if ((ch == '\u064E') || (ch == '\u064F') || (ch == '\u0650')
                            || (ch == '\u064B') || (ch == '\u064C')
                            || (ch == '\u064d')) {
                        continue;
                    }
                    if (ch == '\u0651') {
                        continue;
                    } else if (ch == '\u0652') {// sokon
                        continue;
                    } else {
                        normalTxt.append(ch);
                    }
                }

                // The inner loop runs once, so this continue skips to the next page.
                if (fullText.length() == 0) {
                    continue;
                }

                // Element 2 of the returned array is taken as the hit's start in normalTxt, and a
                // negative value ends the page. The first call passes -1; later ones pass next,
                // the index just past the previous hit.
                int offset[] = FontText.mapOffsets(normalTxt, fullText, query,
                        -1);
                start = offset[2];
                while (start >= 0) {
                    if (cancelled)
                        return;
                    if (finished)
                        return;

                    int next = start + query.length();
                    // The snippet takes up to 30 characters of normalTxt, starting ten before the
                    // hit. Start 25 takes characters 15 to 44, start 3 takes 0 to 29, and a hit
                    // near the end of the page yields fewer.
                    int strStart = Math.max(0, start - 10);
                    StringBuffer result = new StringBuffer();
                    for (int c = 0; c < 30 && (strStart + c) < normalTxt.length(); c++) {
                        result.append(normalTxt.charAt(strStart + c));

                    }
                    // The stored page is pageNumber, not the file number 84 higher;
                    // readTranslationPage adds 84 again when the hit is opened.
                    addResult(result, pageNumber);
                    resultCount++;
                    updateResultCount(resultCount);

                    offset = FontText.mapOffsets(normalTxt, fullText, query,
                            next);
                    start = offset[2];
                }
            }
        }
        finished = true;
    }

    /**
     * Same scan as searchTranslations over the original pages; the only difference is that it
     * reads each page with readContentPage.
     */
    protected final void searchContents(String query) {
        cancelled = false;
        finished = false;
        results.clear();
        progressDialog.setMax(54);
        for (int pageNumber = 1, j = 0; pageNumber <= 54; pageNumber++, j++) {
            progressDialog.setProgress(j);
            if (cancelled)
                return;
            if (finished)
                return;
            // single pass over the page
            for (int i = 0; i <= 0; i++) {
                int start = -1;
                StringBuffer normalTxt = new StringBuffer();
                StringBuffer fullText = new StringBuffer();
                StringBuffer readPage = readContentPage(pageNumber);

                int len = readPage.length();
                for (int n = 0; n < len; n++) {
                    if (cancelled)
                        return;
                    if (finished)
                        return;
                    char ch = readPage.charAt(n);
                    fullText.append(ch);
                    if ((ch == '\u064E') || (ch == '\u064F') || (ch == '\u0650')
                            || (ch == '\u064B') || (ch == '\u064C')
                            || (ch == '\u064d')) {
                        continue;
                    }
                    if (ch == '\u0651') {
                        continue;
                    } else if (ch == '\u0652') {// sokon
                        continue;
                    } else {
                        normalTxt.append(ch);
                    }
                }

                if (fullText.length() == 0) {
                    continue;
                }

                int offset[] = FontText.mapOffsets(normalTxt, fullText, query,
                        -1);
                start = offset[2];
                while (start >= 0) {
                    if (cancelled)
                        return;
                    if (finished)
                        return;

                    int next = start + query.length();
                    int strStart = Math.max(0, start - 10);
                    StringBuffer result = new StringBuffer();
                    for (int c = 0; c < 30 && (strStart + c) < normalTxt.length(); c++) {
                        result.append(normalTxt.charAt(strStart + c));

                    }
                    addResult(result, pageNumber);
                    resultCount++;
                    updateResultCount(resultCount);

                    offset = FontText.mapOffsets(normalTxt, fullText, query,
                            next);
                    start = offset[2];
                }
            }
        }
        finished = true;
    }

    /**
     * Handles the progress dialog's cancel button on the UI thread. cancelled makes the worker
     * return at its next check, and the hits found so far are listed. The task still posts
     * SahifeFinishUpdater afterwards, which lists them again and, because cancelled is set, skips
     * the not-found dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        cancelled = true;
        progressDialog.cancel();
        progressDialog.dismiss();
        findViewById(R.id.radioGroupSearch).setVisibility(View.GONE);
        resultCountView.setVisibility(View.GONE);
        runOnUiThread(new SahifeResultsUpdater(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSearch:
                resultCount = 0;
                resultCountView.setVisibility(View.VISIBLE);
                resultCountView.setText("");
                if (resultAdapter != null) {
                    results.clear();
                    resultAdapter.clear();
                    resultList.setAdapter(resultAdapter);
                }
                searchQuery = searchEdit.getText().toString();
                searchQuery = searchQuery.replace('\u06CC', '\u064A');
                // Queries shorter than two characters, the empty one included, get dialog 1 and
                // start no search.
                if (searchQuery.length() < 2) {
                    this.showDialog(1);
                } else {
                    // showDialog(0) runs onCreateDialog on first use, so progressDialog exists
                    // before the worker thread calls setMax on it.
                    showDialog(0);
                    new Thread(new SahifeSearchTask(this)).start();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        attachPortlet(new MenuListScreen());
        super.onCreate(savedInstanceState);
        showMessage("جستجو...");
        setContentView(R.layout.book_searcher_layout);
    }

    /**
     * Called once per id on its first showDialog, then reused. 0 is the progress dialog, 1 the
     * short-query alert and 2 the not-found alert; other ids get null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("در حال جستجو...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Not cancelable, so the back key leaves it open. Its button, handled by
                // onClick(DialogInterface, int), is the user's way to stop a search.
                progressDialog.setCancelable(false);
                progressDialog.setButton("انصراف", this);
                dialog = progressDialog;
                break;
            case 1:
                AlertDialog shortQueryDialog = new CustomAlertDialog(this);
                shortQueryDialog.setIcon(android.R.attr.alertDialogStyle);
                shortQueryDialog.setTitle("توجه");
                shortQueryDialog
                        .setMessage("\u0639\u0646\u0648\u0627\u0646 \u0645\u0648\u0631\u062f \u062c\u0633\u062a\u062c\u0648 \u0628\u0627\u064a\u062f \u0628\u064a\u0634\u062a\u0631 \u0627\u0632 \u064a\u0643 \u062d\u0631\u0641 \u0628\u0627\u0634\u062f.");
                shortQueryDialog
                        .setButton("\u062a\u0627\u064a\u064a\u062f", new SahifeShortQueryListener(this));
                dialog = shortQueryDialog;
                break;
            case 2:
                AlertDialog notFoundDialog = new CustomAlertDialog(this);
                notFoundDialog.setIcon(android.R.attr.alertDialogStyle);

                notFoundDialog.setMessage("\u0645\u0648\u0631\u062f\u064a \u067e\u064a\u062f\u0627 \u0646\u0634\u062f.");
                notFoundDialog.setButton("\u062a\u0627\u064a\u064a\u062f", new SahifeNotFoundListener(
                        this));
                dialog = notFoundDialog;
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    /**
     * position indexes results directly, since the list was built from it in the same order. A
     * content hit reloads its page and sends the text and page number as extras. A translation
     * hit's text goes into HandleRegistry, and only its key is sent. Both send the snippet as
     * coloredText with isSearch true.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (contentSearch) {
            String coloredText = ((SahifeMatch) results.get(position)).text;
            int p = ((SahifeMatch) results.get(position)).page;
            StringBuffer data = readContentPage(p);
            String sahifeText = data.toString();

            final Intent sahife = new Intent(SahifeSearcher.this,
                    SahifeContent.class);
            sahife.putExtra("coloredText", coloredText);
            sahife.putExtra("isSearch", true);
            sahife.putExtra("sahife", sahifeText);
            sahife.putExtra("pos", p);
            startActivity(sahife);
        } else {
            String coloredText = ((SahifeMatch) results.get(position)).text;
            StringBuffer data = readTranslationPage(((SahifeMatch) results.get(position)).page);
            String translationText = data.toString();
            final Intent translate = new Intent(SahifeSearcher.this,
                    SahifeTranslate.class);
            translate.putExtra("coloredText", coloredText);
            translate.putExtra("isSearch", true);
            int key = HandleRegistry.getInstance().register(translationText);
            translate.putExtra("content", key);
            startActivity(translate);
        }
    }

    /**
     * Views are looked up here, after onCreate has set the layout. The radio group shown here is
     * hidden again when a search ends or is cancelled.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        findViewById(R.id.radioGroupSearch).setVisibility(View.VISIBLE);
        searchEdit = ((EditText) findViewById(R.id.searchInput));
        searchButton = ((Button) findViewById(R.id.btnSearch));
        resultList = ((ListView) findViewById(R.id.searchedList));
        contentRadio = ((RadioButton) findViewById(R.id.r1));
        resultCountView = ((TextView) findViewById(R.id.textUpdate));
        resultList.setOnItemClickListener(this);
        searchButton.setOnClickListener(this);
        super.onPostCreate(savedInstanceState);
    }
}
