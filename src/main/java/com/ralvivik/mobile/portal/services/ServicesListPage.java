/*
 * Lists the services of one category and opens the one the user taps. onCreate reads categoryId
 * from the intent extras, loads the matching ServiceInfo items into a MasterMenuAdapter and shows
 * the category title. onItemClick finds the tapped item in the same Vector by position, records
 * this page as AppViewer's activity and calls openItem. openItem gathers the link, location and
 * content according to the service type, trims any text before the first '<' and runs the
 * resulting ServiceRequest from state 0.
 */
package com.ralvivik.mobile.portal.services;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.data.PortalDatabase;
import sama.framework.app.AppViewer;
import com.ralvivik.mobile.portal.engine.ServiceRequest;
import com.ralvivik.mobile.portal.screens.MenuEntry;
import com.ralvivik.mobile.portal.screens.PlainListScreen;
import com.ralvivik.mobile.portal.utils.adapters.MasterMenuAdapter;

import java.util.Vector;

import exir.util.DebugLog;
import sama.framework.app.Portlet;
import sama.framework.graphics.BitmapUtils;

public class ServicesListPage extends Portlet implements AdapterView.OnItemClickListener {

    private int categoryId;
    private ListView listView;
    private MasterMenuAdapter adapter;
    private Vector items;
    private PortalDatabase database;

    /**
     * Opens given ServiceInfo directly
     *
     * @param   info    a non-null instance of ServiceInfo representing a
     *                  defined service in the system
     */
    public static void openItem(final ServiceInfo info) {
        // These empty defaults remain when the type matches none of the three constants, so the
        // request is then built from empty strings.
        String content = "";
        String location = "";
        String link = "";

        if (info.type == ServiceInfo.TYPE_REMOTE) {
            // Remote services hold their XML text and data bytes, and skip the trimming below.
            ServiceRequest.create(info.link, info.location, info.content, info).runState(0, null);
            return;
        } else if (info.type == ServiceInfo.TYPE_ENCODED) {
            content = info.content;
            // Encoded services keep asset paths in location and link, and the text read from those
            // assets replaces the paths.
            location = ResourceReader.readAsset(info.location);
            link = ResourceReader.readAsset(info.link);
        } else if (info.type == ServiceInfo.TYPE_PLAIN) {
            content = info.content;
            location = info.location;
            link = info.link;
        }

        // Drops anything before the first '<' so the value starts at its markup. For example,
        // "xx<a>" gives pos 2 and becomes "<a>", while a pos of 0 or -1 leaves the value
        // unchanged.
        int pos = content.indexOf("<");
        if (pos > 0) {
            content = content.substring(pos);
        }

        pos = location.indexOf("<");
        if (pos > 0) {
            location = location.substring(pos);
        }

        pos = link.indexOf("<");
        if (pos > 0) {
            link = link.substring(pos);
        }

        DebugLog.print(link);

        ServiceRequest.create(link, location, content, info).runState(0, null);
    }

    /**
     * @see Portlet#onCreate(Bundle)
     */
    protected void onCreate(final Bundle savedInstanceState) {
    	super.attachPortlet(new PlainListScreen());
    	
        // Gives BitmapUtils this activity's asset manager before the Portlet setup in
        // super.onCreate runs.
        BitmapUtils.assets = getAssets();
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_menu_list);

        database = new PortalDatabase();
        // Bundle.getInt returns 0 when the key is absent, but getExtras must not be null, so the
        // launching intent needs extras.
        categoryId = getIntent().getExtras().getInt("categoryId");
        listView = (ListView) findViewById(R.id.lst_main_menu);

        items = database.loadServicesByPlace(categoryId);

        adapter = new MasterMenuAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        showMessage(MenuEntry.getTitleById(categoryId));
    }

    /**
     * @see AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)
     */
    public void onItemClick(AdapterView adapter, View view, int position, long id) {
        // The position indexes items directly, which relies on the adapter listing them in the
        // same order.
        ServiceInfo info = (ServiceInfo) items.elementAt(position);
        // Set before openItem, so it is already in place while the request is created and run.
        AppViewer.activity = ServicesListPage.this;
        openItem(info);
    }
}
