/*
 * Exercises the splash's first-run install and redirect, the main menu's rows and actions, and how
 * saved settings persist into a new process. It also supplies static helpers for MembershipTest.
 * newProcess clears static state so AppConfig.getInstance loads again. startSplash and
 * awaitRedirect poll because the splash opens its next page from its own thread. serviceRows
 * counts services directly in the portalDB file.
 */
package com.ralvivik.mobile.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.engine.AppConfig;
import com.ralvivik.mobile.portal.membership.Membership;
import com.ralvivik.mobile.portal.pages.MobileManagerActivity;
import com.ralvivik.mobile.portal.pages.SplashPage;
import com.ralvivik.mobile.portal.screens.MenuEntry;
import com.ralvivik.mobile.portal.services.ServicesListPage;
import com.ralvivik.mobile.portal.update.UpdateMenuPage;
import com.ralvivik.mobile.portal.utils.SmsReceiver;
import com.ralvivik.mobile.portal.utils.StreamReader;

import sama.framework.app.AppViewer;

/**
 * The portal's start: the splash's first-run install and hand-off, the main menu and the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalStartTest {

	/** A new process: the settings are loaded again from the stored database. */
	static void newProcess() throws Exception {
		// Clears the private static singleton by reflection, so the next getInstance builds a new
		// config from the database.
		Field f = AppConfig.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		AppViewer.context = RuntimeEnvironment.getApplication();
		// Resets the static flags and SmsReceiver references so a test starts without a page left
		// over from an earlier one.
		MobileManagerActivity.isActive = false;
		SmsReceiver.membership = null;
		SmsReceiver.membership2 = null;
	}

	/** Starts the splash and returns the activity it opens after its 3 s. */
	static Intent startSplash() throws Exception {
		return awaitRedirect(Robolectric.buildActivity(SplashPage.class).setup().get());
	}

	/**
	 * Waits up to 10 s until the splash's thread has both opened the next activity and closed the
	 * splash, and returns that activity.
	 */
	static Intent awaitRedirect(SplashPage splash) throws Exception {
		Intent next = null;
		// At most 100 rounds of 100 ms, 10 s in all. Polling continues after the intent appears
		// until the splash is finishing. If time runs out with an intent but no finish, that
		// intent is still returned.
		for (int i = 0; i < 100 && (next == null || !splash.isFinishing()); i++) {
			Thread.sleep(100);
			// Reads the intent only once, so a found intent is never replaced by a later null.
			if (next == null)
				next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash opened nothing", next);
		return next;
	}

	static int serviceRows() {
		Context c = RuntimeEnvironment.getApplication();
		// Opens the file read-only by path, bypassing DatabaseHelper, so the database must already
		// be installed or copied.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(c.getDatabasePath("portalDB").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cur = db.rawQuery("SELECT COUNT(*) FROM services", null);
		cur.moveToFirst();
		int n = cur.getInt(0);
		cur.close();
		// Closes the cursor and the database so each call leaves no handle open.
		db.close();
		return n;
	}

	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	@Test
	public void firstStartInstallsAndOpensTheGate() throws Exception {
		// setup() alone must install the database, because the row check below runs before the
		// redirect is awaited.
		SplashPage splash = Robolectric.buildActivity(SplashPage.class).setup().get();
		assertEquals("1.0", ((TextView) splash.findViewById(R.id.lblVersion)).getText().toString());
		// The first int of the bundled asset must be positive and equal to the installed services
		// table's row count.
		int bundled = StreamReader.readInt(new DataInputStream(getClass().getResourceAsStream("/assets/s/d.bin")));
		assertTrue(bundled > 0);
		assertEquals(bundled, serviceRows());

		Intent next = awaitRedirect(splash);
		// the shipped settings ask for membership and nobody is registered yet
		assertEquals(Membership.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainMenuListsCategoriesUpdateAndExit() throws Exception {
		// Puts the database in place without running the splash.
		new DatabaseHelper(RuntimeEnvironment.getApplication()).copyDatabase();
		MobileManagerActivity menu = Robolectric.buildActivity(MobileManagerActivity.class).setup().get();
		ListView list = (ListView) menu.findViewById(R.id.lst_main_menu);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(AppConfig.getInstance().bannerMessage, ((TextView) menu.findViewById(R.id.tvMarquee)).getText().toString());
		assertEquals(MenuEntry.getTitleById(1), text(list, 0));
		assertEquals(MenuEntry.getTitleById(MenuEntry.exitId), text(list, 4));

		// Position 1 opens the category with id 2, one more than the position.
		list.performItemClick(null, 1, 1);
		Intent category = shadowOf(menu).getNextStartedActivity();
		assertEquals(ServicesListPage.class.getName(), category.getComponent().getClassName());
		assertEquals(2, category.getIntExtra("categoryId", -1));

		list.performItemClick(null, 3, 3);
		assertEquals(UpdateMenuPage.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		list.performItemClick(null, 4, 4);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the dialog's posted click handling before checking the menu.
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel leaves the menu open; the second exit attempt below confirms and finishes it.
		assertFalse(menu.isFinishing());
		list.performItemClick(null, 4, 4);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());
	}

	private static String text(ListView list, int position) {
		// A null convertView makes the adapter build a new row, so the text comes from the adapter
		// and not from a recycled view.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.master_menu_row_icon_text)).getText().toString();
	}

	@Test
	public void settingsSavedAreReadBackNextStart() throws Exception {
		new DatabaseHelper(RuntimeEnvironment.getApplication()).copyDatabase();
		AppConfig config = AppConfig.getInstance();
		// The server URL shipped in the copied settings.
		assertEquals("http://127.0.0.1:8765/update", config.serverUrl);
		assertEquals(3, config.menuEntries.size());
		assertNotNull(config.style.fontName);
		config.mobileNumber = "09121234567";
		config.registrationNumber = "4711";
		config.activated = true;
		config.activeServiceId = 7;
		// Writes the changed fields so that the reload after newProcess reads them from storage,
		// not from the cached instance.
		AppConfig.save(config);

		newProcess();
		AppConfig again = AppConfig.getInstance();
		assertEquals("09121234567", again.mobileNumber);
		assertEquals("4711", again.registrationNumber);
		assertTrue(again.activated);
		// a stored service id wins over the settings file's default
		assertEquals(7, again.activeServiceId);
	}
}
