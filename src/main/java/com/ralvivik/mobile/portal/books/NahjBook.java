/*
 * Builds a six-row list menu and opens a page by the tapped row. Rows 0 to 3 open NahjIndexPage
 * with the row as "index" and its label as "title". Row 4 opens the text search and row 5 the
 * translation search.
 */
package com.ralvivik.mobile.portal.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.screens.MenuListScreen;

import sama.framework.app.Portlet;

/**
 * The book's menu: its four parts, each opening its index (index 0-3 as NahjIndexPage reads it),
 * then the searches in the text and in the translation.
 */
public class NahjBook extends Portlet implements AdapterView.OnItemClickListener {
    /**
     * The order is what onItemClick relies on: the four parts must stay at positions 0 to 3, and
     * the two searches at 4 and 5.
     */
    private final String[] items = {"خطبه ها", "نامه ها", "حکمت ها", "غریب", "جستجو در متن", "جستجو در ترجمه"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setScreen(new MenuListScreen());
        super.onCreate(savedInstanceState);
        this.setPageTitle("نهج البلاغه");
        this.setContentView(R.layout.main_menu_list);
        ListView menuList = (ListView) findViewById(R.id.lst_main_menu);
        menuList.setAdapter(createAdapter(items));
        menuList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        Intent intent;
        // For example, tapping row 2 sends index 2 and the title items[2]. Any row of 4 or more
        // takes the else branch, where only 4 picks the text searcher.
        if (i < 4) {
            intent = new Intent(this, NahjIndexPage.class);
            intent.putExtra("index", i);
            intent.putExtra("title", items[i]);
        } else
            intent = new Intent(this, i == 4 ? NahjContentSearcher.class : NahjTranslateSearcher.class);
        startActivity(intent);
    }
}
