/*
 * Builds a 55-row list menu: row 0 opens the search activity and rows 1 to 54 open SahifeContent.
 * onCreate reads the four fields, so a subclass such as HafezBook sets them in its constructor to
 * reuse this menu for another book. A page tap reads that page's text from a bundled resource and
 * passes it on with the row number.
 */
package com.ralvivik.mobile.portal.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.screens.MenuListScreen;
import com.ralvivik.mobile.portal.utils.StreamReader;

import java.io.DataInputStream;
import java.io.IOException;

import sama.framework.app.Portlet;

/**
 * The book's menu: the search, then its 54 pages; a page opens SahifeContent. HafezBook is the
 * same over its own pages.
 */
public class SahifeBook extends Portlet implements AdapterView.OnItemClickListener {
    String title = "صحیفه سجادیه";
    String book = "sa";
    String pageName = "دعای ";
    Class searcher = SahifeSearcher.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setScreen(new MenuListScreen());
        super.onCreate(savedInstanceState);
        this.setPageTitle(title);
        this.setContentView(R.layout.main_menu_list);
        // Row 0 holds the search entry, so each page sits at the index equal to its number; row 3,
        // for example, reads pageName + 3.
        String[] items = new String[55];
        items[0] = "جستجو";
        for (int n = 1; n <= 54; n++) {
            items[n] = pageName + n;
        }
        ListView menuList = (ListView) findViewById(R.id.lst_main_menu);
        menuList.setAdapter(createAdapter(items));
        menuList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        if (i == 0) {
            startActivity(new Intent(this, searcher));
            return;
        }
        Intent intent = new Intent(this, SahifeContent.class);
        try {
            // The row maps straight to a file: for book "sa", row 7 reads /assets/c/sa/0/7.bin.
            DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(
                    "/assets/c/" + book + "/0/" + i + ".bin"));
            intent.putExtra("sahife", StreamReader.readString(dis).toString());
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        intent.putExtra("pos", i);
        startActivity(intent);
    }
}
