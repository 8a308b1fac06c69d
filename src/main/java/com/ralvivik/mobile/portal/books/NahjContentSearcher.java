/*
 * Searches the bundled text of four books for a phrase and opens any hit. The search button
 * normalizes the input, shows progress dialog 0 and starts searchTask() on a new thread. runSearch
 * walks the page files in book order and matches against the text with its vowel marks removed. It
 * adds a NahjContentMatch to results for each hit and posts count updates to the UI thread. The
 * cancelled flag, set by the dialog's button, is checked between pages, characters and matches.
 * Tapping a hit reloads its page and translation and passes them, with the snippet, to the screen
 * from pageClass().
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
import android.widget.TextView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.screens.MenuListScreen;
import com.ralvivik.mobile.portal.utils.CustomAlertDialog;
import com.ralvivik.mobile.portal.utils.TextResourceReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.font.FontText;
import sama.framework.text.StringUtils;

public class NahjContentSearcher extends Portlet implements
        DialogInterface.OnClickListener, View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Button searchButton;
    private EditText searchInput;
    String searchText;
    private String[] menuLines;
    private String[] menuTitles1;
    private String[] menuTitles2;
    private String[] menuTitles3;
    private String[] menuTitles4;
    ListView resultList;
    ArrayAdapter resultAdapter;
    ProgressDialog progressDialog;
    /**
     * Reset at the start of runSearch and checked throughout it; here only cancelled is ever set
     * to true, by the progress dialog's button.
     */
    boolean aborted;
    /**
     * Hits in the order they were found; onItemClick uses the list position as the index into this
     * vector.
     */
    Vector results = new Vector();
    boolean cancelled = false;
    TextView updateText;
    int resultCount = 0;

    /**
     * Runs on the search thread. Books 0 to 3 are read in turn, each from page 0 to its last page
     * (240, 78, 479, 8), so 241 + 79 + 480 + 9 = 809 pages, the progress maximum. Only the normal
     * end calls onSearchFinished; after a cancel, onClick(DialogInterface, int) calls it instead.
     */
    static void runSearch(NahjContentSearcher searcher, String text) throws IOException {
        searcher.aborted = false;
        searcher.cancelled = false;
        int step = 0;
        searcher.progressDialog.setMax(809);
        int bookIndex = 0;
        int page = 0;
        // step counts passes, not pages: when a page file is missing, page is not advanced, so the
        // same path is tried again until step passes 809.
        while (step <= 809) {
            searcher.progressDialog.setProgress(step);
            step++;
            // Opened only to test that the page exists; loadPageText reads the text itself.
            InputStream resourceAsStream = searcher.getClass().getResourceAsStream(buildAssetPath(bookIndex, page));
            DataInputStream stream = new DataInputStream(resourceAsStream);
            if (searcher.aborted || searcher.cancelled) {
                stream.close();
                resourceAsStream.close();
                break;
            }
            if (resourceAsStream != null) {
                // fullText keeps every character and plainText drops the vowel marks; mapOffsets
                // gets both, and snippets are cut from plainText.
                StringBuffer plainText = new StringBuffer();
                StringBuffer fullText = new StringBuffer();
                StringBuffer pageText = searcher.loadPageText(page, bookIndex);
                int length = pageText.length();
                for (int k = 0; k < length; k++) {
                    if (searcher.aborted || searcher.cancelled) {
                        return;
                    }
                    char ch = pageText.charAt(k);
                    fullText.append(ch);
                    // vowel marks are left out of the text that is searched
                    if (ch != '\u064e' && ch != '\u064f' && ch != '\u0650' && ch != '\u064b'
                            && ch != '\u064c' && ch != '\u064d' && ch != '\u0651'
                            && ch != '\u0652') {
                        plainText.append(ch);
                    }
                }
                if (fullText.length() != 0) {
                    int from;
                    // Starts from -1 and asks mapOffsets for the next match from offset from; the
                    // loop ends when the third element of its result is negative. Empty pages are
                    // skipped by the check above.
                    for (int[] found = FontText.mapOffsets(plainText, fullText, text, -1); found[2] >= 0;
                         found = FontText.mapOffsets(plainText, fullText, text, from)) {
                        if (searcher.aborted || searcher.cancelled) {
                            return;
                        }
                        // The next call starts just past this match: a 4-character phrase found at
                        // 25 gives 29.
                        from = found[2] + text.length();
                        // The snippet is up to 30 characters starting 10 before the match: a match
                        // at 25 gives characters 15 to 44, a match at 3 starts at 0, and the end
                        // of the page cuts it short.
                        int start = Math.max(0, found[2] - 10);
                        StringBuffer snippet = new StringBuffer();
                        for (int k = 0; k < 30 && start + k < plainText.length(); k++) {
                            snippet.append(plainText.charAt(start + k));
                        }
                        // onItemClick uses bookIndex and pageNumber to reload the page and passes
                        // text as the snippet to highlight.
                        NahjContentMatch match = new NahjContentMatch(searcher);
                        match.bookIndex = bookIndex;
                        match.pageNumber = page;
                        match.text = snippet.toString();
                        searcher.results.add(match);
                        searcher.resultCount++;
                        int count = searcher.resultCount;
                        // results and the count change on this thread; only showing the count is
                        // posted to the UI thread.
                        searcher.runOnUiThread(new NahjContentCountUpdater(searcher, count));
                    }
                }
                // after the last page of a book, continue with the first page of the next one
                if (bookIndex == 0 && page == 240) {
                    bookIndex = 1;
                    // Set to -1 so that page++ below starts the next book at 0; book 3 ending at
                    // page 8 is the normal end of the search.
                    page = -1;
                } else if (bookIndex == 1 && page == 78) {
                    bookIndex = 2;
                    page = -1;
                } else if (bookIndex == 2 && page == 479) {
                    bookIndex = 3;
                    page = -1;
                } else if (bookIndex == 3 && page == 8) {
                    searcher.onSearchFinished();
                    return;
                }
                page++;
            }
        }
    }

    /**
     * Reads /assets/c/na/<str>, skips its first character, splits the rest at '+' and numbers the
     * entries from 1: X+Y gives "1- X", "2- Y", and a trailing '+' adds no empty entry. A read
     * error keeps the entries read so far. The array is also left in menuLines.
     */
    private String[] loadTitles(String str) {
        String resourceLocation = "/assets/c/na/"+str;
        Vector items = new Vector();
        TextResourceReader reader = new TextResourceReader(
                this.getClass().
                        getResourceAsStream(resourceLocation));
        char[] buffer = new char[1];

        StringBuffer menuItem = new StringBuffer();
        try {
            reader.read(buffer);
            int i = 0;
            while (reader.read(buffer) == 1) {
                if (buffer[0] == '+') {
                    items.add((i + 1) + "- " + menuItem.toString());
                    i++;
                    menuItem.setLength(0);
                } else {
                    menuItem.append(buffer[0]);
                }
            }
            if (menuItem.length() > 0) {
                items.add((i + 1) + "- " + menuItem.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.menuLines = new String[items.size()];
        for (int j = 0; j < menuLines.length; j++) {
            this.menuLines[j] = (String) items.elementAt(j);
        }

        return this.menuLines;
    }

    /**
     * Maps books 0, 1, 2, 3 to file numbers 1, 3, 4, 2 and the 0-based page to a 1-based name:
     * book 2, page 0 gives /assets/c/na/1-4-1.c. loadTranslation and onItemClick's title lookup
     * use the same order.
     */
    static String buildAssetPath(int bookIndex, int i) {
        int fileNumber = 0;
        switch (bookIndex) {
            case 0:
                fileNumber = 1;
                break;
            case 1:
                fileNumber = 3;
                break;
            case 2:
                fileNumber = 4;
                break;
            case 3:
                fileNumber = 2;
                break;
        }

        return "/assets/c/na/1-" + fileNumber + "-" + (i + 1) + ".c";
    }

    /**
     * Id 0 is the search progress dialog, 1 the message shown for a phrase under two characters,
     * and 2 a message closed through NahjContentDismissListener.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0: {
                // showDialog(0) builds this on first use, replacing the dialog made in
                // onPostCreate, so runSearch drives this one and its button reaches
                // onClick(DialogInterface, int).
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u062c\u0633\u062a\u062c\u0648...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.setButton("\u0627\u0646\u0635\u0631\u0627\u0641", this);
                return progressDialog;
            }
            case 1: {
                AlertDialog alert = new CustomAlertDialog(this);
                alert.setIcon(android.R.attr.alertDialogStyle);
                alert.setTitle("\u062a\u0648\u062c\u0647");
                alert.setMessage("\u0639\u0646\u0648\u0627\u0646 \u0645\u0648\u0631\u062f \u062c\u0633\u062a\u062c\u0648 \u0628\u0627\u064a\u062f \u0628\u064a\u0634\u062a\u0631 \u0627\u0632 \u064a\u0643 \u062d\u0631\u0641 \u0628\u0627\u0634\u062f.");
                alert.setButton("\u062a\u0627\u064a\u064a\u062f", new NahjContentSecondDismissListener(this));
                return alert;
            }
            case 2: {
                AlertDialog alertDialog = new CustomAlertDialog(this);
                alertDialog.setIcon(android.R.attr.alertDialogStyle);
                alertDialog.setMessage("\u0645\u0648\u0631\u062f\u064a \u067e\u064a\u062f\u0627 \u0646\u0634\u062f.");
                alertDialog.setButton("\u062a\u0627\u064a\u064a\u062f", new NahjContentDismissListener(this));
                return alertDialog;
            }

            default:
                return null;
        }

    }

    /**
     * Posts NahjContentResultsUpdater to the UI thread, so it may be called from the search
     * thread.
     */
    final void onSearchFinished() {
        runOnUiThread(new NahjContentResultsUpdater(this));
    }

    /**
     * Reads a whole page file one character at a time, skipping the first, then replaces '>' with
     * U+00AB and '<' with U+00BB; runSearch and onItemClick both use this text.
     */
    StringBuffer loadPageText(int page, int bookIndex) {
        String resourceLocation =buildAssetPath(bookIndex,page);
        TextResourceReader reader = new TextResourceReader(
                this.getClass().
                        getResourceAsStream(resourceLocation));
        char[] buffer = new char[1];
        StringBuffer pageTextBuffer = new StringBuffer();
        try {
            reader.read(buffer);
            while (reader.read(buffer) == 1) {
                pageTextBuffer.append(buffer[0]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringUtils.replaceAll(pageTextBuffer, ">", "\u00ab");
        StringUtils.replaceAll(pageTextBuffer, "<", "\u00bb");
        return pageTextBuffer;


    }


    /**
     * Reads a page's translation from the 2- file with buildAssetPath's mapping (book 0, page 4
     * gives /assets/c/na/2-1-5.c), skipping the first character and leaving the brackets
     * unchanged.
     */
    StringBuffer loadTranslation(int page, int bookIndex) {
        int fileNumber = 0;
        switch (bookIndex) {
            case 0:
                fileNumber = 1;
                break;
            case 1:
                fileNumber = 3;
                break;
            case 2:
                fileNumber = 4;
                break;
            case 3:
                fileNumber = 2;
                break;
        }

        String path = "/assets/c/na/2-" + fileNumber + "-" + (page + 1) + ".c";
        StringBuffer buffer = new StringBuffer();
        TextResourceReader textResourceReader = new TextResourceReader(
                this.getClass().getResourceAsStream(path));
        char[] chars = new char[1];
        try {
            textResourceReader.read(chars);
            while (textResourceReader.read(chars) == 1) {
                buffer.append(chars[0]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;


    }

    /**
     * Handles the progress dialog's button. Setting cancelled stops runSearch at its next check,
     * and runSearch then returns without posting results, so the update is posted here for the
     * hits found so far.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        cancelled = true;
        progressDialog.cancel();
        progressDialog.dismiss();
        this.onSearchFinished();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSearch:
                resultCount = 0;
                updateText.setVisibility(View.VISIBLE);
                updateText.setText("");
                // results is cleared only together with an adapter that is already set.
                if (resultAdapter != null) {
                    results.clear();
                    resultAdapter.clear();
                    resultList.setAdapter(resultAdapter);
                }
                searchText = searchInput.getText().toString();
                char ch = 1740;
                char ch2 = 1610;
                searchText = searchText.replace(ch, ch2);

                // A phrase of 0 or 1 character only gets dialog 1; otherwise the progress dialog
                // is shown before the thread starts, so progressDialog is in place when runSearch
                // uses it.
                if (searchText.length() < 2) {
                    showDialog(1);
                } else {
                    showDialog(0);
                    new Thread(searchTask()).start();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setScreen(new MenuListScreen());
        super.onCreate(savedInstanceState);
        this.setPageTitle("\u062c\u0633\u062a\u062c\u0648...");
        this.setContentView(R.layout.book_searcher_layout);
    }


    /**
     * The search that the button starts; NahjTranslateSearcher runs its own over the translation.
     */
    Runnable searchTask() {
        return new NahjContentSearchTask(this);
    }

    /**
     * The page a hit opens.
     */
    Class pageClass() {
        return NahjContentPage.class;
    }

    /**
     * Row i is read as results entry i. The title comes from the list of the page's book, in the
     * same order as buildAssetPath's file numbers; page p uses entry p, which is numbered p+1.
     */
    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        int page = ((NahjContentMatch) results.get(i)).pageNumber;
        int bookIndex = ((NahjContentMatch) results.get(i)).bookIndex;
        Intent intent = new Intent(NahjContentSearcher.this,
                pageClass());
        intent.putExtra("index", bookIndex);
        String title = "";
        switch (bookIndex) {
            case 0:
                title = this.menuTitles1[page];
                break;
            case 1:
                title = this.menuTitles3[page];
                break;
            case 2:
                title = this.menuTitles4[page];
                break;
            case 3:
                title = this.menuTitles2[page];
                break;
        }


        intent.putExtra("title", title);
        // isSearch and coloredText are the extras NahjTranslatePage reads to highlight a snippet.
        intent.putExtra("isSearch", true);
        intent.putExtra("coloredText", ((NahjContentMatch)
                results.get(i)).text);

        intent.putExtra("content", this
                .loadPageText(page,bookIndex).toString());
        intent.putExtra("translate", this.loadTranslation(page,bookIndex).toString());
        startActivity(intent);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The four title lists are loaded in file order 1, 3, 4, 2 before any hit can be tapped.
        menuTitles1 = loadTitles("1."+'i');
        menuTitles3 = loadTitles("3."+'i');
        menuTitles4 = loadTitles("4."+'i');
        menuTitles2 = loadTitles("2."+'i');
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("\u062c\u0633\u062a\u062c\u0648");
        progressDialog.setMessage("\u0644\u0637\u0641\u0627 \u06a9\u0645\u06cc \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        // Its button goes to NahjContentCancelListener; showDialog(0) later replaces this dialog
        // in progressDialog.
        progressDialog.setButton("\u0627\u0646\u0635\u0631\u0627\u0641", new NahjContentCancelListener(this));
        searchInput = (EditText) findViewById(R.id.searchInput);
        searchButton = (Button) findViewById(R.id.btnSearch);
        resultList = (ListView) findViewById(R.id.searchedList);
        updateText = (TextView) findViewById(R.id.textUpdate);
        resultList.setOnItemClickListener(this);
        searchButton.setOnClickListener(this);


    }


}
