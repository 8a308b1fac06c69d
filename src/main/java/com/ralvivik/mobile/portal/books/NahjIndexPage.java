/*
 * Lists the chapter titles of one book and opens a chapter's text. onCreate reads the book index
 * and title from the launching intent, loads that book's title file into titles and shows them
 * through createAdapter. Tapping row i reads page file i+1 of the book and its translation and
 * passes both, with the row's title, to NahjContentPage. The loaders and onCreate all map books 0
 * to 3 to files 1, 3, 4 and 2.
 */
package com.ralvivik.mobile.portal.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.screens.MenuListScreen;
import com.ralvivik.mobile.portal.utils.TextResourceReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.text.StringUtils;

public class NahjIndexPage extends Portlet implements
        AdapterView.OnItemClickListener {
    private String[] titles;
    private ArrayAdapter adapter;
    private ListView menuList;
    /**
     * Set in onCreate from the "index" extra; loadPageText and loadTranslation read it instead of
     * taking a parameter, so they depend on onCreate having run.
     */
    private int bookIndex;

    /**
     * Reads page i (0-based) of the current book from its 1- file, e.g. book 1, page 2 gives
     * /assets/c/na/1-3-3.c. The first character is skipped, and '>' and '<' are replaced with
     * U+00AB and U+00BB.
     */
    private StringBuffer loadPageText(int i) {

        Class cls = this.getClass();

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

        String resourceLocation = "/assets/c/na/1-" + fileNumber +
                "-" + (i + 1) + ".c";
        InputStream inputStream = cls.
                getResourceAsStream(resourceLocation);
        TextResourceReader textResourceReader = new TextResourceReader(
                inputStream);
        char[] buffer = new char[1];
        StringBuffer pageTextBuffer = new StringBuffer();
        try {
            textResourceReader.read(buffer);
            while (textResourceReader.read(buffer) == 1) {
                pageTextBuffer.append(buffer[0]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            textResourceReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringUtils.replaceAll(pageTextBuffer, ">", "\u00ab");
        StringUtils.replaceAll(pageTextBuffer, "<", "\u00bb");
        return pageTextBuffer;


    }

    /**
     * Takes a full resource path and fills titles. The first character is skipped, and entries are
     * split at '+' and numbered from 1, so A+B gives "1- A" and "2- B". A read error keeps the
     * entries read so far.
     */
    private void loadTitles(String str) {
        Vector items = new Vector();
        TextResourceReader reader = new TextResourceReader(
                this.getClass().
                        getResourceAsStream(str));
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        titles = new String[items.size()];
        for (int j = 0; j < titles.length; j++) {
            titles[j] = (String) items.elementAt(j);
        }

    }

    /**
     * Reads the translation of page i from the matching 2- file, skipping its first character but
     * otherwise leaving the text as read.
     */
    private StringBuffer loadTranslation(int i) {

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

        String resourceLocation = "/assets/c/na/2-" + fileNumber + "-" + (i + 1) + ".c";
        StringBuffer buffer = new StringBuffer();
        TextResourceReader textResourceReader = new TextResourceReader(
                this.getClass().
                        getResourceAsStream(resourceLocation));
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setScreen(new MenuListScreen());
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras; getExtras() returns null without them, and a
        // missing "index" reads as 0.
        this.setPageTitle(getIntent().getExtras().getString("title"));
        bookIndex = getIntent().getExtras().getInt("index");
        this.setContentView(R.layout.main_menu_list);
        menuList = (ListView) findViewById(R.id.lst_main_menu);
        // The title file numbers follow the same book mapping as the page files.
        switch (bookIndex) {
            case 0:
                loadTitles("/assets/c/na/1." + 'i');
                break;
            case 1:
                loadTitles("/assets/c/na/3." + 'i');
                break;
            case 2:
                loadTitles("/assets/c/na/4." + 'i');
                break;
            case 3:
                loadTitles("/assets/c/na/2." + 'i');
        }

        adapter = createAdapter(titles);
        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(this);
    }

    /**
     * Row position i is the 0-based page number, so the row labelled "3- ..." opens page file 3 of
     * the book.
     */
    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {

        Intent intent = new Intent(NahjIndexPage.this,
                NahjContentPage.class);
        intent.putExtra("title", titles[i]);
        intent.putExtra("content", this
                .loadPageText(i).toString());
        intent.putExtra("translate",
                this.loadTranslation(i).toString());
        startActivity(intent);

    }

}
