/*
 * Lists new and updated services taken from ServiceUpdateChecker and installs the one the user
 * confirms. onCreate starts the checker in one of two modes, chosen by the "select" extra.
 * loadAllUpdates and loadNewServices turn its results into itemLabels and serviceItems, kept side
 * by side, and post ApplyListRunnable to the UI thread. A click opens a confirm dialog whose
 * listener starts ServiceDetailLoader. installService then reads that loader's results and stores
 * them in PortalDatabase, updating or inserting by id.
 */
package com.ralvivik.mobile.portal.update;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garrinix.TestApp;
import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.data.PortalDatabase;
import com.ralvivik.mobile.portal.pages.MobileManagerActivity;
import com.ralvivik.mobile.portal.engine.AppConfig;
import com.ralvivik.mobile.portal.screens.MenuListScreen;
import com.ralvivik.mobile.portal.services.ServiceInfo;
import com.ralvivik.mobile.portal.services.ServiceState;
import com.ralvivik.mobile.portal.update.services.ServiceDetailLoader;
import com.ralvivik.mobile.portal.update.services.ServiceUpdateChecker;
import com.ralvivik.mobile.portal.utils.islamiccalendar.MonthRecords;

import exir.node.XmlElement;

import java.util.LinkedList;

import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;

public class NewOrUpdatedServicesPage extends Portlet implements AdapterView.OnItemClickListener {

	/**
	 * Source of the new and updated service lists read by the two load methods; created and
	 * started in onCreate.
	 */
	private ServiceUpdateChecker loader;
	protected ListView listView;
	protected ArrayAdapter adapter;
	/**
	 * Row texts that ApplyListRunnable hands to createAdapter; label i belongs to serviceItems
	 * position i.
	 */
	String[] itemLabels;
	private int color = Color.BLACK;
	private LinkedList newServices;
	/**
	 * Static, so its value is shared by every instance of this page.
	 */
	private static LinkedList updatedServices;
	private PortalDatabase repository;
	/**
	 * One ServiceState per row, in the same order as itemLabels; the confirm listeners look items
	 * up by row position.
	 */
	LinkedList serviceItems = new LinkedList();
	/**
	 * Fetches one service's detail, workflow, pages and data; installService reads those results
	 * back.
	 */
	ServiceDetailLoader installer;
	/**
	 * Posts through runOnUiThread, so the load methods can call it from any thread before the list
	 * view is changed.
	 */
	private void refreshList() {
		runOnUiThread(new ApplyListRunnable(this));
	}

	/**
	 * Puts new services first and updated ones after them: with m = 2 new and n = 1 updated, rows
	 * 0 and 1 are new and the updated row lands at m + 0 = 2.
	 */
	public final void loadAllUpdates(NewOrUpdatedServicesPage page) {
		newServices = loader.getNewServices();
		updatedServices = loader.getUpdatedServices();
		int m = newServices.size();
		int n = updatedServices.size();
		// With nothing to show, it toasts on the UI thread and closes the page rather than showing
		// an empty list.
		if (m == 0 & n == 0) {
			runOnUiThread(new NoUpdateToast(this, page));
			this.finish();
		} else {
			itemLabels = new String[m + n];
			// Cleared so rows from an earlier load do not stay ahead of the new entries and shift
			// positions.
			serviceItems.clear();
			for (int i = 0; i < m; i++) {
				XmlElement e;
				// Each field is the text of the first child of description, version and id; the id
				// goes through Integer.parseInt, so a non-numeric id throws NumberFormatException.
				e = (XmlElement) ((XmlElement) newServices.get(i)).getChild("description").children.elementAt(0);
				String description = e.text;
				e = (XmlElement) ((XmlElement) newServices.get(i)).getChild("version").children.elementAt(0);
				String version = e.text;
				e = (XmlElement) ((XmlElement) newServices.get(i)).getChild("id").children.elementAt(0);
				// Label is description, " - ", version, then a fixed suffix in parentheses;
				// description "A" and version "2" give "A - 2 (" followed by the suffix.
				itemLabels[i] = description + " - " + version + " (\u062c\u062f\u064a\u062f)";
				// New rows are built with true; the loop for updated services below passes false.
				ServiceState serviceItem = new ServiceState(Integer.parseInt(e.text), true);
				serviceItems.add(serviceItem);
			}
			for (int i = 0; i < n; i++) {
				XmlElement e;
				e = (XmlElement) ((XmlElement) updatedServices.get(i)).getChild("description").children.elementAt(0);
				String description = e.text;
				e = (XmlElement) ((XmlElement) updatedServices.get(i)).getChild("version").children.elementAt(0);
				String version = e.text;
				e = (XmlElement) ((XmlElement) updatedServices.get(i)).getChild("id").children.elementAt(0);
				// Offset by m so updated rows follow the new ones in the same array.
				itemLabels[m + i] = description + " - " + version + " (\u0628\u0647 \u0631\u0648\u0632 \u0634\u062f\u0647)";
				ServiceState serviceItem = new ServiceState(Integer.parseInt(e.text), false);
				serviceItems.add(serviceItem);
			}
			refreshList();
		}
	}

	/**
	 * Same steps as loadAllUpdates, but with the new list only, so every ServiceState here gets
	 * true.
	 */
	public final void loadNewServices(NewOrUpdatedServicesPage page) {
		newServices = loader.getNewServices();
		int m = newServices.size();
		if (m == 0) {
			runOnUiThread(new NoNewServiceToast(this, page));
			this.finish();
		} else {
			itemLabels = new String[m];
			serviceItems.clear();
			for (int i = 0; i < m; i++) {
				XmlElement e;
				e = (XmlElement) ((XmlElement) newServices.get(i)).getChild("description").children.elementAt(0);
				String description = e.text;
				e = (XmlElement) ((XmlElement) newServices.get(i)).getChild("version").children.elementAt(0);
				String version = e.text;
				e = (XmlElement) ((XmlElement) newServices.get(i)).getChild("id").children.elementAt(0);
				itemLabels[i] = description + " - " + version + " (\u062c\u062f\u064a\u062f)";
				ServiceState serviceItem = new ServiceState(Integer.parseInt(e.text), true);
				serviceItems.add(serviceItem);
			}
			refreshList();
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		setScreen(new MenuListScreen());
		super.onCreate(icicle);
		setContentView(R.layout.main_menu_list);
		listView = (ListView) findViewById(R.id.lst_main_menu);
		setPageTitle("\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u064a");
		loader = new ServiceUpdateChecker();
		installer = new ServiceDetailLoader();
		repository = new PortalDatabase();
		// The value comes from UpdateMenuPage: 1 starts the checker with true and 2 with false.
		// Any other value, including the default 0, starts nothing and leaves the list empty.
		int i = getIntent().getIntExtra("select", 0);
		switch (i) {
		case 1:
			loader.start(this, true);

			break;
		case 2:
			loader.start(this, false);
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int item, long id) {

		// Enabled rows get a dialog whose confirm listener passes false to installer.start, other
		// rows one that passes true; both pass the row position. setCancelable(false) lets only
		// the two buttons close the dialog.
		if (((ServiceState) serviceItems.get(item)).enabled) {
			final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle("\u0622\u064a\u0627 \u0645\u0627\u064a\u0644 \u0628\u0647 \u0646\u0635\u0628 \u0633\u0631\u0648\u064a\u0633 \u062c\u062f\u064a\u062f \u0647\u0633\u062a\u064a\u062f\u061f\u200c\u0670");
			dialogBuilder.setPositiveButton("\u062a\u0627\u064a\u064a\u062f", new ConfirmUpdateListener(this, item));
			dialogBuilder.setNegativeButton("\u0627\u0646\u0635\u0631\u0627\u0641", new CancelNewInstallListener(this));
			dialogBuilder.setCancelable(false);
			dialogBuilder.show();
		} else {
			final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle("\u0622\u064a\u0627 \u0645\u0627\u064a\u0644 \u0628\u0647 \u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u064a \u0633\u0631\u0648\u064a\u0633 \u062c\u062f\u064a\u062f \u0647\u0633\u062a\u064a\u062f\u061f\u200c\u0670");
			dialogBuilder.setPositiveButton("\u062a\u0627\u064a\u064a\u062f", new ConfirmNewInstallListener(this, item));
			dialogBuilder.setNegativeButton("\u0627\u0646\u0635\u0631\u0627\u0641", new CancelUpdateListener(this));
			dialogBuilder.setCancelable(false);
			dialogBuilder.show();
		}
	}

	/**
	 * A null detail shows a message and leaves the page open. Otherwise version, id, info,
	 * description and showPlace are read, and the record is updated when the repository already
	 * holds the id with itemId above 0, or inserted if not.
	 */
	public final void installService(NewOrUpdatedServicesPage page) {
		String infoText="";
		String pages="";
		String workflow = "";
		XmlElement myElement = installer.getDetail();
		if (myElement == null) {
			showMessage("\u0628\u0631\u0648\u0632 \u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a");

		} else {
			workflow = installer.getWorkflow();
			pages= installer.getPages();
			byte[] data = installer.getData();

			// Every field is read from under the first child of the detail root.
			XmlElement mobiElement = (XmlElement) myElement.children.elementAt(0);

			XmlElement temp = (XmlElement) mobiElement.getChild("version").children.elementAt(0);
			String version = temp.text;

			temp = (XmlElement) mobiElement.getChild("id").children.elementAt(0);
			int id = Integer.parseInt(temp.text);
			
			
			// info may have no text child; infoText then stays empty.
			temp=(XmlElement) mobiElement.getChild("info");
			if (temp.children.size()!=0){
				temp=(XmlElement) temp.children.elementAt(0);
				infoText=temp.text;
			}
			
			
			
			temp = (XmlElement) mobiElement.getChild("description").children.elementAt(0);
			String description = temp.text;

			
			temp = (XmlElement) mobiElement.getChild("showPlace").children.elementAt(0);
			// showPlace must parse as an int; it is stored as the service's place.
			int place = Integer.parseInt(temp.text);
			
			// Length of the data bytes, or 0 when no data came back.
			int dataLength = data == null ? 0 : data.length;
			try {
				ServiceInfo info = repository.getService(id);
				// A stored record with itemId above 0 counts as installed: itemId 5 takes the
				// update path, while a null record or itemId 0 takes the insert path.
				if (info != null && info.itemId>0) {
					
					
					// ServiceInfo.openById is called with the id before the update, the same step
					// the remove flow takes before a delete.
					ServiceInfo.openById(id);
					repository.updateService(id, place,description, infoText, "", pages, workflow, version, data, dataLength);
				} else {
					repository.insertService(id, place,description, infoText, "", pages, workflow, version, data, dataLength);
				}
			} catch (Exception e) {
				// Any storage failure shows the error toast and returns without finishing the page
				// or touching the calendar and config steps.
				runOnUiThread(new FetchErrorToast(this, page));
				return;
			}
			
			// a service whose workflow declares "showCalendar" becomes the active service
			try{
			if(workflow.indexOf("\"showCalendar\"")>0){
				MonthRecords.load().reload();
			
				// activeServiceId is set, save is called on the same instance, then
				// TestApp.instance is cast to MobileManagerActivity and refreshed; a different
				// type throws ClassCastException, which the catch below takes.
				AppConfig.getInstance().activeServiceId = id;
				AppConfig.getInstance().save(AppConfig.getInstance());
				((MobileManagerActivity) TestApp.instance).refresh();
			}
			}catch(Exception ex){
				// Errors in this step are only printed, so the success toast and finish still
				// follow.
				ex.printStackTrace();
			}
			runOnUiThread(new InstallSuccessToast(this, page));
			// Closes the page after a successful save; the failure paths above skip this.
			this.finish();
		}
	}
}
