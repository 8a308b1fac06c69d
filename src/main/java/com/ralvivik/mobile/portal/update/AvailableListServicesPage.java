/*
 * Lists the services stored in PortalDatabase and lets the user remove one after a confirm dialog.
 * setupList reads the descriptions and the server ids from the repository. ConfirmRemoveListener
 * later takes the id at selectedIndex from serviceIds, so the two repository lists are matched by
 * position. After a delete it calls setupList again to redraw the list.
 */
package com.ralvivik.mobile.portal.update;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.data.PortalDatabase;
import com.ralvivik.mobile.portal.screens.MenuListScreen;

import java.util.LinkedList;

import sama.framework.app.Portlet;

public class AvailableListServicesPage extends Portlet implements AdapterView.OnItemClickListener {

	private String[] serviceNames;
	private ListView listView;
	private ArrayAdapter adapter;
	private AlertDialog.Builder dialogBuilder;
	private int color = Color.BLACK;
	/**
	 * Row position of the last tap, stored so ConfirmRemoveListener can look up the id in
	 * serviceIds once the button is pressed.
	 */
	int selectedIndex = 0;
	PortalDatabase repository;
	LinkedList serviceIds = new LinkedList();
	/**
	 * Creates a new PortalDatabase and reloads both lists on each call, which lets it be called
	 * again after a delete.
	 */
	final void setupList() {

		setPageTitle("\u0633\u0631\u0648\u064a\u0633 \u0647\u0627\u06cc \u0646\u0635\u0628 \u0634\u062f\u0647");
		repository = new PortalDatabase();
		listView = (ListView) findViewById(R.id.lst_main_menu);
		
		serviceNames = repository.getDescriptions();
		adapter = createAdapter(serviceNames);
		serviceIds=repository.getServerIds();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle icicle) {
		setScreen(new MenuListScreen());
		super.onCreate(icicle);
		setContentView(R.layout.main_menu_list);

		setupList();

	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int item, long id) {
		// Stored before the dialog opens because the confirm listener reads it later, not at tap
		// time.
		selectedIndex = item;
		dialogBuilder = new AlertDialog.Builder(this);

		dialogBuilder.setTitle("\u0622\u064a\u0627 \u0628\u0631\u0627\u06cc \u062d\u0630\u0641 \u0633\u0631\u0648\u06cc\u0633 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u0627\u0637\u0645\u064a\u0646\u0627\u0646 \u062f\u0627\u0631\u064a\u062f\u061f\u200c");
		dialogBuilder.setPositiveButton("\u062a\u0627\u064a\u064a\u062f", new ConfirmRemoveListener(this));
		dialogBuilder.setNegativeButton("\u0627\u0646\u0635\u0631\u0627\u0641", new DismissDialogListener(this));
		dialogBuilder.show();
		setupList();
	}

	
}
