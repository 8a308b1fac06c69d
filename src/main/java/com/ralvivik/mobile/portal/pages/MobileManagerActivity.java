package com.ralvivik.mobile.portal.pages;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.garrinix.TestApp;
import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.engine.AppConfig;
import com.ralvivik.mobile.portal.screens.MenuEntry;
import com.ralvivik.mobile.portal.screens.PlainListScreen;
import com.ralvivik.mobile.portal.services.ServicesListPage;
import com.ralvivik.mobile.portal.update.UpdateMenuPage;
import com.ralvivik.mobile.portal.utils.adapters.DrawerMenuAdapter;

/**
 * The portal's main menu: the service categories of the settings, then the update and exit
 * entries, with the news banner at the bottom.
 */
public class MobileManagerActivity extends TestApp {

    /**
     * True while the main menu exists, so the membership reply does not open a second one.
     */
    public static boolean isActive = false;

    private ListView listView;

    /**
     * @see TestApp#onCreate(Bundle)
     */
    protected void onCreate(final Bundle savedInstanceState) {
        setScreen(new PlainListScreen());
        super.onCreate(savedInstanceState);
        // Set after super.onCreate and cleared in onDestroy, so it is true only between the two.
        isActive = true;
        setContentView(R.layout.main_menu_list);
        // TestApp turns showMessage into a toast, so the title goes to the screen itself.
        viewPortlet.showMessage(getString(R.string.app_name));

        listView = (ListView) findViewById(R.id.lst_main_menu);
        listView.setOnItemClickListener(new MenuItemClickListener(this));
        refresh();

        runOnUiThread(new MarqueeTextUpdater(this, AppConfig.getInstance().bannerMessage));
    }

    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    /**
     * Rebuilds the menu rows from the settings.
     */
    public void refresh() {
        // A new adapter is made each time, so the rows reflect the current settings.
        listView.setAdapter(new DrawerMenuAdapter(this));
    }

    /**
     * Opens the entry at the given row: a category's services, the update menu, or the exit
     * question.
     */
    void openEntry(final int position) {
        // Rows map to entry ids through MenuEntry, so the update and exit rows are recognised by
        // id, not by position.
        final int id = MenuEntry.getEntryId(position);
        if (id == MenuEntry.updateId) {
            startActivity(new Intent(this, UpdateMenuPage.class));
        } else if (id == MenuEntry.exitId) {
            // The exit itself happens only through the positive button's listener.
            new AlertDialog.Builder(this)
                    .setMessage("\u0622\u064a\u0627 \u0645\u064a \u062e\u0648\u0627\u0647\u064a\u062f \u062e\u0627\u0631\u062c \u0634\u0648\u064a\u062f\u061f")
                    .setPositiveButton("\u0628\u0644\u0647", new ExitDialogListener(this))
                    .setNegativeButton("\u062e\u064a\u0631", new NoOpDialogListener(this))
                    .show();
        } else {
            // Any other id is a category id, passed to the services list as "categoryId".
            final Intent intent = new Intent(this, ServicesListPage.class);
            intent.putExtra("categoryId", id);
            startActivity(intent);
        }
    }
}
