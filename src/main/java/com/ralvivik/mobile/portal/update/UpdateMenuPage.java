/*
 * Shows a fixed three-entry menu and opens a page for the chosen entry. Entry 0 opens
 * AvailableListServicesPage directly. Entries 1 and 2 open NewOrUpdatedServicesPage with the
 * "select" extra set to 1 or 2, which that page's onCreate uses to pick the checker mode. They do
 * so only when ConnectionChecker.checkConnection returns true.
 */
package com.ralvivik.mobile.portal.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.screens.PlainListScreen;

import connectivity.ConnectionChecker;

import sama.framework.app.Portlet;

public class UpdateMenuPage extends Portlet implements AdapterView.OnItemClickListener {

	private ListView listView;
	private ArrayAdapter adapter;
	@Override
	protected void onCreate(Bundle icicle) {
		setScreen(new PlainListScreen());
		super.onCreate(icicle);
		setPageTitle("\u0628\u0647 \u0631\u0648\u0632\u0631\u0633\u0627\u0646\u064a");
		setContentView(R.layout.main_menu_list);
		
	
		listView = (ListView) findViewById(R.id.lst_main_menu);
		// Order matters: onItemClick maps positions 0, 1 and 2 to their targets by number, so
		// reordering these labels changes what each row opens.
		String[] itemLabels = new String[]{
			"\u0644\u064a\u0633\u062a \u0633\u0631\u0648\u064a\u0633 \u0647\u0627\u064a \u0645\u0648\u062c\u0648\u062f",
			"\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u064a \u0633\u0631\u0648\u064a\u0633 \u0647\u0627\u064a \u0646\u0635\u0628 \u0634\u062f\u0647",
			"\u062f\u0631\u064a\u0627\u0641\u062a \u0633\u0631\u0648\u064a\u0633 \u0647\u0627\u064a \u062c\u062f\u064a\u062f"
		};
		adapter = createAdapter(itemLabels);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int item, long id) {
		Intent i;
		switch (item) {
		case 0:
			startActivity(new Intent(this, AvailableListServicesPage.class));
			break;
		case 1:
			// With no connection the tap does nothing and no page opens.
			if (ConnectionChecker.checkConnection()) {
				i = new Intent(this, NewOrUpdatedServicesPage.class);
				// Value 1 makes NewOrUpdatedServicesPage call loader.start(this, true); value 2
				// below leads to start with false.
				i.putExtra("select", 1);
				startActivity(i);
			}
			break;

		case 2:
			if (ConnectionChecker.checkConnection()) {

				i = new Intent(this, NewOrUpdatedServicesPage.class);
				i.putExtra("select", 2);
				startActivity(i);
			}
			break;
		}

	}
}
