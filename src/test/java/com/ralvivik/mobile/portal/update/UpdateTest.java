/*
 * Tests the update screens against a local HTTP server that serves the files under stubs/update on
 * a free port. setUp clears the AppConfig and PersistentStore singletons by reflection, rebuilds
 * the database with the bundled services and points serverUrl at the server, so each test starts
 * from the same state. The requests run off the main thread, so the helpers alternate short sleeps
 * with draining the main looper until the wait page finishes or the expected toast appears, giving
 * up after about 10 seconds. next() builds the most recently started activity, which lets the list
 * page and then its wait page be picked up one after the other. tearDown stops the server.
 */
package com.ralvivik.mobile.portal.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.garrinix.TestApp;
import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.data.PortalDatabase;
import com.ralvivik.mobile.portal.engine.AppConfig;
import com.ralvivik.mobile.portal.engine.ServiceRequest;
import com.ralvivik.mobile.portal.pages.MobileManagerActivity;
import com.ralvivik.mobile.portal.services.ServiceInfo;

import com.sun.net.httpserver.HttpServer;

import exir.datasource.db.PersistentStore;
import exir.state.Workflow;
import exir.webserviceManager.ExirWebServiceWaitPage;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import sama.framework.app.AppViewer;
import stubs.UpdateStub;

/**
 * The update menu against the update stand-in serving stubs/update: new, updated and unchanged
 * services, installing (and the calendar service), the error replies, no connection, and removal.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Suffixes the list appends to the labels of new and of updated services; they are kept as
	 * escaped text.
	 */
	private static final String NEW = " (\u062c\u062f\u064a\u062f)", UPDATED = " (\u0628\u0647 \u0631\u0648\u0632 \u0634\u062f\u0647)";

	/**
	 * The server started for each test; stopped in tearDown.
	 */
	private HttpServer server;
	/**
	 * The server's update address, kept so tests can change its path.
	 */
	private String url;

	@Before
	public void setUp() throws Exception {
		// Setting the static instance to null makes the next getInstance build a fresh one, so
		// neither serverUrl nor stored data carries over from an earlier test.
		Field f = AppConfig.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		f = PersistentStore.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		Context app = RuntimeEnvironment.getApplication();
		// The framework's static contexts are set to the test application before any database
		// work.
		AppViewer.context = app;
		TestApp.appContext = app;
		// the portal's first start: the database and the bundled services 101, 102, 103 (version 1)
		new DatabaseHelper(app).copyDatabase();
		new PortalDatabase().importServices();
		// Port 0 lets the system choose a free port; the real one is read back from the server's
		// address.
		server = UpdateStub.start(0, new File("stubs/update"));
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update";
		// Every request the update screens send goes to the local server.
		AppConfig.getInstance().serverUrl = url;
	}

	@After
	public void tearDown() {
		// A delay of 0 stops the server without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void newAndUpdatedServicesInstallIntoTheirCategories() throws Exception {
		// Row 3 of the main menu opens the update menu.
		MobileManagerActivity menu = Robolectric.buildActivity(MobileManagerActivity.class).setup().get();
		((ListView) menu.findViewById(R.id.lst_main_menu)).performItemClick(null, 3, 3);
		UpdateMenuPage updateMenu = (UpdateMenuPage) next();

		// 103 is unchanged, so it is not listed
		NewOrUpdatedServicesPage page = check(updateMenu, 1);
		// Labels read "description - version" plus the new or updated suffix.
		assertArrayEquals(new String[] { "News - 1" + NEW, "Prayer calendar - 1" + NEW, "Encoded sample (plain) - 2" + UPDATED },
				page.itemLabels);
		// Position 1 is the calendar service, which is installed as 202.
		install(page, 1);
		ServiceInfo calendar = new PortalDatabase().getService(202);
		// It is stored as a remote service whose link runs showCalendar, and it becomes the active
		// service.
		assertEquals(ServiceInfo.TYPE_REMOTE, calendar.type);
		assertTrue(calendar.link.contains("showCalendar"));
		assertEquals(202, AppConfig.getInstance().activeServiceId);

		// After installing, the calendar service is no longer listed.
		page = check(updateMenu, 1);
		assertArrayEquals(new String[] { "News - 1" + NEW, "Encoded sample (plain) - 2" + UPDATED }, page.itemLabels);
		// Position 1 is now the updated sample, 102.
		install(page, 1);
		// Its stored version rises to 2, and its location holds the new version's content.
		assertArrayEquals(new String[] { "2", "Encoded sample (plain)" }, new PortalDatabase().getVersionAndDescription(102));
		assertTrue(new PortalDatabase().getService(102).location.contains("version 2"));

		// Row 2 lists only the new services, which by now is just News.
		page = check(updateMenu, 2);
		assertArrayEquals(new String[] { "News - 1" + NEW }, page.itemLabels);
		install(page, 0);
		// News (201) joins the existing service in place 1, making two.
		assertEquals(2, new PortalDatabase().loadServicesByPlace(1).size());
		assertEquals("News", new PortalDatabase().getService(201).description);

		// nothing new is left
		page = check(updateMenu, 2);
		// With nothing left to install, the list page shows a toast and closes itself.
		assertTrue(ShadowToast.showedToast("\u0633\u0631\u0648\u064a\u0633 \u062c\u062f\u064a\u062f\u064a \u062c\u0647\u062a \u0646\u0635\u0628 \u0645\u0648\u062c\u0648\u062f \u0646\u0645\u064a \u0628\u0627\u0634\u062f"));
		assertTrue(page.isFinishing());
	}

	/**
	 * The install is started, its wait page is cancelled mid-request, and nothing may be stored.
	 */
	@Test
	public void cancellingTheInstallWaitInstallsNothing() throws Exception {
		MobileManagerActivity menu = Robolectric.buildActivity(MobileManagerActivity.class).setup().get();
		((ListView) menu.findViewById(R.id.lst_main_menu)).performItemClick(null, 3, 3);
		UpdateMenuPage updateMenu = (UpdateMenuPage) next();
		NewOrUpdatedServicesPage page = check(updateMenu, 2);
		assertEquals("News - 1" + NEW, page.itemLabels[0]);
		// Toasts are cleared so the count below covers only this install.
		ShadowToast.reset();
		// Picking the row asks for confirmation; the positive button starts the install.
		page.listView.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the request start; the loop that follows polls up to 250 times, 20 ms apart, for a
		// thread inside ServiceDetailLoader.accept.
		idle(0);
		// the server's first reply is in and the loader waits for its wait page, which is cancelled at once
		for (int i = 0; i < 250 && !running("ServiceDetailLoader.accept"); i++)
			Thread.sleep(20);
		// The wait page is built with create() only and cancelled at once with the back button.
		Intent wait = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Robolectric.buildActivity(ExirWebServiceWaitPage.class, wait).create().get().onBackPressed();
		// Waits up to about 5 seconds for the HTTP request thread to end before checking the
		// result.
		for (int i = 0; i < 250 && running("HttpRequestTask"); i++)
			Thread.sleep(20);
		idle(0);
		// No service 201, no toast, and the list page is still open.
		assertNull(new PortalDatabase().getService(201));
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(page.isFinishing());
	}

	/** Whether some thread is in the given code. */
	private static boolean running(String code) {
		// Matches a substring of each live thread's stack text, so a class name matches any of
		// that class's methods.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			if (Arrays.toString(stack).contains(code))
				return true;
		return false;
	}

	/**
	 * Three failures, each with its own toast: a wrong path on the working server, a server whose
	 * catalogue directory does not exist, and a port with no listener.
	 */
	@Test
	public void errorRepliesShowTheirMessages() throws Exception {
		HttpServer broken = UpdateStub.start(0, new File("stubs/no-such-catalogue"));
		int closed;
		// The socket picks a free port and is closed again, so nothing listens there and
		// connections to it are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// Each case pairs a server URL with the toast it must produce.
		String[][] cases = {
				{ url.replace("/update", "/other"), "\u0639\u062f\u0645 \u0627\u0645\u06a9\u0627\u0646 \u062f\u0633\u062a\u0631\u0633\u064a \u0628\u0647 \u0633\u0631\u0648\u0631" },
				{ "http://127.0.0.1:" + broken.getAddress().getPort() + "/update", "\u0628\u0631\u0648\u0632 \u062e\u0637\u0627\u064a \u062f\u0627\u062e\u0644\u064a \u0633\u0631\u0648\u0631" },
				{ "http://127.0.0.1:" + closed + "/update", "\u062e\u0637\u0627\u06cc \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0634\u0628\u06a9\u0647" } };
		// The update menu is built directly and reused for each case.
		UpdateMenuPage updateMenu = Robolectric.buildActivity(UpdateMenuPage.class).setup().get();
		for (String[] c : cases) {
			AppConfig.getInstance().serverUrl = c[0];
			ShadowToast.reset();
			((ListView) updateMenu.findViewById(R.id.lst_main_menu)).performItemClick(null, 1, 1);
			// Each attempt opens the list page and then its wait page.
			NewOrUpdatedServicesPage page = (NewOrUpdatedServicesPage) next();
			ExirWebServiceWaitPage wait = (ExirWebServiceWaitPage) next();
			// beside the wait page's status
			for (long end = System.currentTimeMillis() + 10000; !ShadowToast.showedToast(c[1]) && System.currentTimeMillis() < end;)
				idle(50);
			// Polls up to 10 seconds for the toast, then requires the wait page to have finished
			// and the list to have been left empty (itemLabels null).
			assertTrue(ShadowToast.showedToast(c[1]));
			assertTrue(wait.isFinishing());
			assertNull(page.itemLabels);
		}
		broken.stop(0);
	}

	/**
	 * Covers two states: mobile data switched off, and a device with no mobile network at all.
	 */
	@Test
	public void withoutAConnectionTheConnectionDialogShows() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// mobile data off, then a device without mobile data (no NetworkInfo for it)
		for (NetworkInfo mobile : new NetworkInfo[] { ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED), null }) {
			// A disconnected mobile NetworkInfo first, then null for no mobile network.
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
			UpdateMenuPage updateMenu = Robolectric.buildActivity(UpdateMenuPage.class).setup().get();
			((ListView) updateMenu.findViewById(R.id.lst_main_menu)).performItemClick(null, 2, 2);
			// Row 2 is picked with no connection, so the connection dialog must show and no
			// activity may start.
			idle(0);
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}

		// GPRS: turning mobile data on fails here, and is not reported as done
		ShadowToast.reset();
		// The positive button of the last dialog tries to turn on mobile data; that fails here, so
		// the success toast must not appear.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertFalse(ShadowToast.showedToast("GPRS was enabled"));
	}

	@Test
	public void removingAServiceResetsItsDataAndDeletesIt() throws Exception {
		// Selects the rows of 'notes' whose Title is 'kept' into $sel and counts them into $n.
		String count = "<dataSourceSelect fromDataSourceName='notes' toDataSourceName='$sel'><f name='Title' value='kept'/></dataSourceSelect>"
				+ "<dataSourceCount dataSource='$sel' toVariable='$n'/>";
		// One inserted row gives a count of 1 before removal.
		assertEquals("1", runOn101("<dataSourceInsert dataSourceName='notes'><row><f name='Title' value='kept'/></row></dataSourceInsert>" + count));

		AvailableListServicesPage page = Robolectric.buildActivity(AvailableListServicesPage.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.lst_main_menu);
		// The bundled sample is the first service offered for removal.
		assertEquals("Sample service", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		// Confirming removes the service.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);

		// The service is deleted, the list shrinks to two, and its data is reset so the count
		// drops to 0.
		assertNull(new PortalDatabase().getService(101));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("0", runOn101(count));
	}

	/** Runs commands over the data of the bundled sample service (owner 101) and returns $n. */
	private static String runOn101(String commands) {
		// The service is described as encoded with item id 101, so the commands run over the data
		// stored for that owner.
		ServiceInfo info = new ServiceInfo();
		info.type = ServiceInfo.TYPE_ENCODED;
		info.itemId = 101;
		Workflow w = ServiceRequest.create("<workflow><globalVars><v name='$sel' type='datasource'/><v name='$n' type='int'/></globalVars>"
				+ "<workflowActions><action stateId='0'><doCommand>" + commands + "</doCommand></action></workflowActions></workflow>",
				"<pages/>", "/sv/sample/d.bin", info);
		// State 0 is the only state; its commands have run before $n is read.
		w.runState(0, null);
		return w.getVariables().findVariable("$n").getValue();
	}

	/** Picks the update menu's row (1 new and updated, 2 new only) and returns the listed page once the list has come. */
	private static NewOrUpdatedServicesPage check(UpdateMenuPage updateMenu, int row) throws Exception {
		// Earlier toasts are cleared so they cannot satisfy later checks.
		ShadowToast.reset();
		((ListView) updateMenu.findViewById(R.id.lst_main_menu)).performItemClick(null, row, row);
		// The list page starts first, and then its wait page.
		NewOrUpdatedServicesPage page = (NewOrUpdatedServicesPage) next();
		ExirWebServiceWaitPage wait = (ExirWebServiceWaitPage) next();
		// Waits up to 10 seconds for the wait page to finish, then runs one last pass of the
		// looper so the list is filled before the page is returned.
		for (long end = System.currentTimeMillis() + 10000; !wait.isFinishing() && System.currentTimeMillis() < end;)
			idle(50);
		idle(0);
		return page;
	}

	/** Picks the row, confirms, and waits until the service is installed. */
	private static void install(NewOrUpdatedServicesPage page, int position) throws Exception {
		// Earlier toasts are cleared so that only this install's success toast counts.
		ShadowToast.reset();
		page.listView.performItemClick(null, position, position);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming starts the install and its wait page.
		ExirWebServiceWaitPage wait = (ExirWebServiceWaitPage) next();
		for (long end = System.currentTimeMillis() + 10000; !wait.isFinishing() && System.currentTimeMillis() < end;)
			idle(50);
		// Success shows a toast and closes the list page.
		assertTrue(ShadowToast.showedToast("\u0633\u0631\u0648\u064a\u0633 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0628\u0627 \u0645\u0648\u0641\u0642\u064a\u062a \u0646\u0635\u0628 \u0634\u062f"));
		assertTrue(page.isFinishing());
	}

	/** Builds the activity started last, as Android would. */
	private static Activity next() throws Exception {
		// Running the looper first lets any pending activity start be recorded before the intent
		// is read.
		idle(0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The class named in the intent is loaded by reflection and built as an activity with that
		// intent.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/**
	 * The sleep gives background threads time to progress; idle then runs whatever they posted to
	 * the main looper.
	 */
	private static void idle(long ms) throws InterruptedException {
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
