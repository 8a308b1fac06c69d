package com.ralvivik.mobile.portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.ralvivik.mobile.portal.pages.SplashPage;
import com.ralvivik.mobile.portal.pages.Calendar.CalendarPage2;
import com.sun.net.httpserver.HttpServer;

import stubs.SmsStub;
import stubs.UpdateStub;
import stubs.WebStub;

/**
 * Starts the app in Robolectric from the launcher activity, as Android would, and tours the
 * screens a user reaches: membership, the main menu, the sample service's pages, the calendar,
 * players and books, and the update menu. Each screen's activity and texts are printed and a
 * screenshot is written under target/screens/. Run with `mvn test -Pstart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Raw resources of the package are reached through this prefix plus the resource name, as with
	 * sample_sound.
	 */
	private static final String RAW = "android.resource://com.ralvivik.mobile.portal/raw/";
	/**
	 * Every activity built, kept so that a REORDER_TO_FRONT start reuses the running one instead
	 * of building a second.
	 */
	private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
	/**
	 * Numbers both the SCREEN lines and the screenshot files, so the files sort in tour order.
	 */
	private int shot;

	@Test
	public void tour() throws Exception {
		HttpServer web = WebStub.start(WebStub.PORT);
		HttpServer update = UpdateStub.start(UpdateStub.PORT, new File("stubs/update"));
		// the media the host has no decoder for: the sample sound is one second long
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(RAW + "sample_sound")),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		try {
			// The order matters: start() registers and returns the main menu that every later step
			// taps from.
			Activity main = start();
			sampleService(main);
			calendarService(main);
			updates(main);
		} finally {
			web.stop(0);
			update.stop(0);
		}
	}

	/** Splash, membership by SMS (the stand-in answers), main menu. */
	private Activity start() throws Exception {
		show(Robolectric.buildActivity(SplashPage.class, launcher()).setup().get());
		// Six seconds leaves room for the splash's 3 s wait before its redirect.
		Activity page = next(6);
		step("membership: the mobile number typed, register, the SMS stand-in answers");
		((EditText) page.findViewById(R.id.edtMobileNumber)).setText("09121234567");
		page.findViewById(R.id.btnRegister).performClick();
		// Unlike MembershipTest, a missing answer is not asserted here; next(3) then returns null.
		SmsStub.answer(RuntimeEnvironment.getApplication());
		return next(3);
	}

	/** Main menu -> first category -> the sample service, and each page of its menu. */
	private void sampleService(Activity main) throws Exception {
		Activity menu = tap(tap(main, 0), "Sample service");

		step("text page with the engine's results");
		menu = back(tap(menu, "Text page"));

		step("list: a tap shows the row's id and title");
		Activity list = tap(menu, "List view");
		// Row 1 only shows a toast and opens nothing, so tap returns the list itself.
		tap(list, 1);
		toast();
		menu = back(list);

		step("gallery");
		Activity gallery = tap(menu, "Gallery");
		tap(gallery, 2);
		toast();
		menu = back(gallery);

		step("image page (image from the web stand-in)");
		menu = back(replies(tap(menu, "Image page")));

		step("multi-content page");
		menu = back(tap(menu, "Multi-content"));

		step("splash page, then its timeout signal");
		tap(menu, "Splash page");
		// The sample splash closes after its timeout and the service's menu is started again,
		// hence the longer wait.
		menu = next(6);

		step("form: sent with an empty required field, then filled");
		Activity form = tap(menu, "Form");
		// Item 1 sends the form. With the required field empty it only shows a toast.
		shadowOf(form).clickMenuItem(1);
		toast();
		// each element is its caption, then its input: name, amount, postal code, item, item id
		ViewGroup fields = (ViewGroup) form.findViewById(com.garrinix.ViewIds.formLayout);
		((EditText) fields.getChildAt(2)).setText("Ali");
		((EditText) fields.getChildAt(6)).setText("250000");
		((EditText) fields.getChildAt(8)).setText("0123");
		((Spinner) fields.getChildAt(16)).setSelection(2);
		((Spinner) fields.getChildAt(18)).setSelection(1);
		show(form);
		shadowOf(form).clickMenuItem(1);
		// The sent form opens a result page; going back from it returns to the service's menu.
		menu = back(next(3));

		step("table page");
		menu = back(tap(menu, "Table page"));

		step("map page: details, search, group editor");
		Activity map = tap(menu, "Map page");
		// Three seconds of idling lets the map page finish its loading before the screenshot.
		idle(3000);
		show(map);
		// Item 7 shows the details as a toast, 4 opens the search and 6 the group editor, as the
		// step lists them.
		shadowOf(map).clickMenuItem(7);
		toast();
		shadowOf(map).clickMenuItem(4);
		Activity search = next(3);
		((EditText) find(search.getWindow().getDecorView(), EditText.class)).setText("Tower");
		shadowOf(search).clickMenuItem(1);
		// Opens the first search result, which leads back to the map.
		tap(next(3), 0);
		idle(3000);
		show(map);
		shadowOf(map).clickMenuItem(6);
		next(3).onBackPressed();
		menu = back(map);

		step("web requests: GET, POST, multipart");
		menu = back(replies(tap(menu, "Web request")));
		step("web service: SOAP");
		menu = back(replies(tap(menu, "Web service")));

		step("calendar (showCalendar)");
		Activity calendar = tap(menu, "Calendar");
		calendar.findViewById(R.id.btn_calendar_next).performClick();
		show(calendar);
		calendar.onBackPressed();

		step("sound player: play");
		Activity sound = tap(menu, "Sound player");
		sound.findViewById(R.id.ButtonPlayStop).performClick();
		show(sound);
		sound.onBackPressed();
		step("video");
		tap(menu, "Video").onBackPressed();

		step("book Nahj: a part's index and page, search in the text and in the translation");
		Activity book = bookMenu(menu, "Book: Nahj");
		// Row 3 opens a part's index and its row 2 opens that part's page.
		tap(tap(book, 3), 2);
		// "part 2" in the text, "is part 2" in the translation
		search(tap(book, 4), "\u0627\u0644\u0642\u0633\u0645 2", false);
		search(tap(book, 5), "\u0628\u062e\u0634 2 \u0627\u0633\u062a", false);

		step("book Sahife: a page, search in the text and in the translation");
		book = bookMenu(menu, "Book: Sahife");
		tap(book, 12);
		// "number 12" in the text, "number 5" in the translation
		search(tap(book, 0), "\u0631\u0642\u0645 12", false);
		// the text/translation choice hides after a search: a new search page for the translation
		search(tap(book, 0), "\u0634\u0645\u0627\u0631\u0647 5", true);

		step("book Hafez: a page, search in the translation, a search with no hit");
		book = bookMenu(menu, "Book: Hafez");
		tap(book, 7);
		// One search page serves both searches; its text/translation choice may be hidden after
		// the first.
		Activity searcher = tap(book, 0);
		// "ghazal 7", then "olive", which no page holds
		search(searcher, "\u063a\u0632\u0644 7", true);
		search(searcher, "\u0632\u064a\u062a\u0648\u0646", true);
	}

	/** Main menu -> the third category -> the calendar service: its month 9 and a day's event from its data. */
	private void calendarService(Activity main) throws Exception {
		step("calendar service: each day under its weekday, the event of 16 Azar from the service's data");
		Activity calendar = tap(tap(main, 2), "Calendar");
		// Steps forward one month at a time from whatever month the calendar opens on.
		while (CalendarPage2.getSelectedDate().month != 9)
			calendar.findViewById(R.id.btn_calendar_next).performClick();
		show(tap(calendar, "16"));
		calendar.onBackPressed();
	}

	/** Update menu: update a changed service, install a new one, open both, remove one. */
	private void updates(Activity main) throws Exception {
		step("update: new and updated services");
		// Main-menu row 3 is the update menu; its row 1 lists new and updated services, row 2 new
		// ones only, and row 0 the installed ones.
		Activity updateMenu = tap(main, 3);
		install(updateMenu, 1, "Encoded sample");
		step("update: new services only");
		install(updateMenu, 2, "News");

		step("open the updated service from its category");
		// The updated service sits in the second category and the installed one in the first.
		tap(tap(tap(main, 1), "Encoded sample"), "Read");
		step("open the installed service from its category");
		tap(tap(tap(main, 0), "News"), "Read");

		step("remove the installed service");
		Activity installed = tap(updateMenu, 0);
		tap(installed, "News");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		show(installed);
		// Reopens the first category so its screen shows the list after the removal.
		tap(main, 0);

		step("exit, confirmed");
		tap(main, 4);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The finish is only printed here, not asserted.
		idle(0);
		System.out.println("  main menu finishing: " + main.isFinishing());
	}

	/** Picks the update menu's row, waits for the list, picks the service and confirms. */
	private void install(Activity updateMenu, int row, String service) throws Exception {
		Activity list = tap(updateMenu, row);
		// Both loading the list and installing go through the web wait pages, which replies
		// follows.
		replies(next(3));
		show(list);
		tap(list, service);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		replies(next(3));
		toast();
	}

	/** Opens the book's cover from the service's menu and the book's own menu after it. */
	private Activity bookMenu(Activity menu, String option) throws Exception {
		tap(menu, option);
		// The cover opens the book only after its own delay, hence six seconds.
		return next(6);
	}

	/** Types the query, searches, waits for the end and opens the first hit if there is one. */
	private void search(Activity searcher, String query, boolean translation) throws Exception {
		View choice = searcher.findViewById(translation ? R.id.r2 : R.id.r1);
		// The choice is set only when shown, since it hides after a search.
		if (choice.isShown())
			((RadioButton) choice).setChecked(true);
		((EditText) searcher.findViewById(R.id.searchInput)).setText(query);
		searcher.findViewById(R.id.btnSearch).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// A progress dialog appears only when a search really starts; a too-short query brings a
		// dialog at once.
		if (progress instanceof ProgressDialog)
			waitFor(() -> !progress.isShowing(), 12);
		show(searcher);
		// no hit (or a too short query) brings a dialog; else the first hit opens its page
		if (ShadowDialog.getLatestDialog() != progress)
			dialog();
		else
			tap(searcher, 0);
	}

	/** Follows the web wait pages, printing the status each shows, until the page they lead to. */
	private Activity replies(Activity page) throws Exception {
		// Matched by simple name. Each wait page finishes itself and may start the next one.
		while (page.getClass().getSimpleName().equals("ExirWebServiceWaitPage")) {
			Activity wait = page;
			toast();
			waitFor(wait::isFinishing, 12);
			// The wait page has already finished, so its follow-up is read without waiting.
			Activity following = next(0);
			if (following == null)
				return wait;
			page = following;
		}
		return page;
	}

	private static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** Taps the row at the position in the page's list (or grid) and returns the page it opens, if any. */
	private Activity tap(Activity page, int position) throws Exception {
		AdapterView<?> list = find(page.getWindow().getDecorView(), AdapterView.class);
		// getChildAt counts only the rows on screen, hence the offset. A row scrolled off gives a
		// null view, but the click still passes the position and id.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		Activity next = next(1);
		// When nothing opens within a second, the same page is returned so calls can still be
		// chained.
		return next != null ? next : page;
	}

	/** Taps the list row that shows the text. */
	private Activity tap(Activity page, String text) throws Exception {
		AdapterView<?> list = find(page.getWindow().getDecorView(), AdapterView.class);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder texts = new StringBuilder();
			// getView with no view to reuse builds a fresh row, so rows off screen are searched
			// too. The match is a substring and the first row wins.
			collect(list.getAdapter().getView(i, null, list), texts);
			if (texts.indexOf(text) >= 0)
				return tap(page, i);
		}
		throw new AssertionError("no row " + text + " on " + page.getClass().getName());
	}

	/** Back, and the page it brings to the front, if any (else the page itself). */
	private Activity back(Activity page) throws Exception {
		page.onBackPressed();
		Activity next = next(1);
		return next != null ? next : page;
	}

	/**
	 * Starts the activity the app asked for last, as Android would, waiting up to the seconds
	 * given; null if none.
	 */
	private Activity next(int seconds) throws Exception {
		Intent intent = null;
		// Polls every 50 ms until the deadline. With 0 seconds it still checks at least once.
		for (long end = System.currentTimeMillis() + seconds * 1000L; intent == null;) {
			idle(0);
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent == null && System.currentTimeMillis() > end)
				return null;
			if (intent == null)
				Thread.sleep(50);
		}
		Activity activity = null;
		// an activity already running is brought to the front, not made again
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0)
			for (ActivityController<? extends Activity> c : started)
				if (c.get().getClass().getName().equals(intent.getComponent().getClassName()) && !c.get().isFinishing())
					activity = c.newIntent(intent).get();
		if (activity != null) {
			System.out.println("BACK TO: " + activity.getClass().getName());
			return activity;
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
		started.add(c);
		show(c.get());
		return c.get();
	}

	private static void idle(long ms) throws InterruptedException {
		// Idles at least once even for 0 ms. The 50 ms sleeps let background threads post their
		// work before the next round.
		for (long end = System.currentTimeMillis() + ms; ; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() >= end)
				return;
		}
	}

	private static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
		// Returns quietly on timeout; the caller goes on without a failure.
		for (long end = System.currentTimeMillis() + seconds * 1000L; !done.getAsBoolean() && System.currentTimeMillis() < end;)
			idle(50);
	}

	private static void step(String text) {
		System.out.println("STEP: " + text);
	}

	/** Prints the toast shown last, if any. */
	private static void toast() throws InterruptedException {
		idle(0);
		System.out.println("  TOAST: " + ShadowToast.getTextOfLatestToast());
		// Reset so that the next call does not print the same toast again.
		ShadowToast.reset();
	}

	/** Prints the dialog shown last and returns it. */
	private static AlertDialog dialog() {
		// May be null and is then not printed. Callers that press a button on it rely on a dialog
		// being there.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null)
			System.out.println("  DIALOG: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage());
		return dialog;
	}

	/** Prints the screen's activity, texts and menu and writes its screenshot. */
	void show(Activity activity) throws Exception {
		idle(0);
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		RoboMenu menu = new RoboMenu(activity);
		// A fresh menu is built only to list its titles; the activity's own menu is left as it is.
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			texts.append(i == 0 ? "\n  menu: " : ", ").append(menu.getItem(i).getTitle());
		System.out.println("SCREEN " + (++shot) + ": " + activity.getClass().getName() + texts);
		// Before layout the size is zero. The screen is then printed but no screenshot is written.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			// The file names look like 3-MobileManagerActivity.png, the shot number first.
			try (FileOutputStream out = new FileOutputStream(new File(dir, shot + "-" + activity.getClass().getSimpleName() + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	private static void collect(View view, StringBuilder texts) {
		// Views that are invisible or gone are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		String text = null;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			text = ((TextView) view).getText().toString();
		if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null)
			text = shadowOf((WebView) view).getLastLoadDataWithBaseURL().data
					.replaceAll("(?s)<(style|script).*?</\\1>", "").replaceAll("<[^>]*>", " ").replaceAll(" +", " ");
		// every line of the text gets the prefix, so README's screens-only filter keeps it whole
		if (text != null)
			texts.append("\n  | ").append(text.trim().replace("\n", "\n  | "));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	private static <T> T find(View view, Class<T> type) {
		// Depth first in child order; the root itself counts when it matches.
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
