package com.ralvivik.mobile.portal.books;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.engine.SystemCommandHandler;
import com.ralvivik.mobile.portal.pages.SplashPage;
import com.ralvivik.mobile.portal.utils.SearchDialog;

import exir.variable.VariableTable;
import exir.variable.VariableValue;

import sama.framework.app.AppViewer;

/**
 * The books on the sample data: the cover that the portal's system command opens opening its
 * book, the Nahj parts, and each search (hits, cancelled, none, a too-short query).
 */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {
	@Before
	public void start() {
		// Builds the splash so the app's start-up runs first. Its redirect is later skipped by
		// open().
		Robolectric.buildActivity(SplashPage.class).setup();
	}

	/** Runs a system command with the given outputParams and starts the page it opens. */
	public static <T extends Activity> T command(Class<T> type, String name, String... params) throws Exception {
		VariableTable vars = new VariableTable();
		// params are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
		// last name.
		for (int i = 0; i < params.length; i += 2) {
			VariableValue v = new VariableValue(1);
			v.setValue(params[i + 1]);
			vars.putVariable(params[i], v);
		}
		new SystemCommandHandler().handle(name, vars, null);
		return open(type);
	}

	/**
	 * Starts the page of the given type once it is asked for (waiting up to 5 s), passing over the
	 * splash's own redirect.
	 */
	public static <T extends Activity> T open(Class<T> type) throws Exception {
		// Sleeps only when the queue is empty, so intents of other types are dropped without
		// waiting. 100 × 50 ms gives the 5 s limit.
		for (int i = 0; i < 100; i++) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(type.getName()))
				return Robolectric.buildActivity(type, next).setup().get();
			if (next == null)
				Thread.sleep(50);
		}
		throw new AssertionError(type.getName() + " not started");
	}

	@Test
	public void coverOpensItsBook() throws Exception {
		ShowCover cover = command(ShowCover.class, "showBook", "bookName", "hafez");
		assertEquals(R.drawable.co_ha, shadowOf(cover.findViewById(R.id.img_book_splash).getBackground()).getCreatedFromResId());
		HafezBook book = open(HafezBook.class);
		ListView menu = (ListView) book.findViewById(R.id.lst_main_menu);
		// The Hafez menu has 55 rows in the sample data, and row 12 opens a SahifeContent page.
		assertEquals(55, menu.getAdapter().getCount());
		shadowOf(menu).performItemClick(12);
		TextView page = (TextView) open(SahifeContent.class).findViewById(R.id.txt_sahifeText);
		// The page's text ends with the row number 12 followed by a fixed suffix.
		assertTrue(page.getText().toString().endsWith("12 \u0627\u0633\u062a"));
	}

	@Test
	public void nahjPartIndexOpensPageWithTranslation() throws Exception {
		NahjBook book = Robolectric.buildActivity(NahjBook.class).setup().get();
		// Row 3 opens a part's index of nine titles, and title 2 opens its page.
		shadowOf((ListView) book.findViewById(R.id.lst_main_menu)).performItemClick(3);
		Activity index = open(NahjIndexPage.class);
		ListView titles = (ListView) index.findViewById(R.id.lst_main_menu);
		assertEquals(9, titles.getAdapter().getCount());
		shadowOf(titles).performItemClick(2);
		Activity page = open(NahjContentPage.class);
		String text = ((TextView) page.findViewById(R.id.txt_nahjText)).getText().toString();
		assertTrue(text.contains("\u00ab"));
		assertTrue(text.endsWith("\u0635\u0641\u062d\u0647 3 \u0627\u0632 \u0628\u062e\u0634 2 \u0627\u0633\u062a."));
	}

	@Test
	public void nahjTextSearch() throws Exception {
		NahjContentSearcher s = Robolectric.buildActivity(NahjContentSearcher.class).setup().get();
		// "القسم 2": the nine pages of the fourth part
		assertHighlighted(search(s, s.resultList, "\u0627\u0644\u0642\u0633\u0645 2", 9, NahjContentPage.class), R.id.txt_nahjText);
		assertNone(s, s.resultList);
	}

	@Test
	public void nahjTranslationSearch() throws Exception {
		NahjTranslateSearcher s = Robolectric.buildActivity(NahjTranslateSearcher.class).setup().get();
		// "بخش 2 است"
		assertHighlighted(search(s, s.resultList, "\u0628\u062e\u0634 2 \u0627\u0633\u062a", 9, NahjTranslatePage.class), R.id.txt_nahjText);
		assertNone(s, s.resultList);
	}

	@Test
	public void sahifeSearchInTextAndTranslation() throws Exception {
		SahifeSearcher s = Robolectric.buildActivity(SahifeSearcher.class).setup().get();
		// "رقم 12" in the text opens page 12
		Activity page = search(s, s.resultList, "\u0631\u0642\u0645 12", 1, SahifeContent.class);
		// The first hit is page 12, passed as the pos extra.
		assertEquals(12, page.getIntent().getIntExtra("pos", 0));
		assertHighlighted(page, R.id.txt_sahifeText);
		// "شماره 5" in the translation: pages 5 and 50-54
		((RadioButton) s.findViewById(R.id.r2)).setChecked(true);
		Activity translation = search(s, s.resultList, "\u0634\u0645\u0627\u0631\u0647 5", 6, SahifeTranslate.class);
		// turned, the page is made again with its text and highlight
		translation.recreate();
		assertHighlighted(AppViewer.getInstance().getCurrentPortlet(), R.id.txt_sahifeText);
		assertNone(s, s.resultList);
	}

	/** The text search dialog highlights every occurrence, next to each other or after a near one. */
	@Test
	public void searchDialogFindsEveryOccurrence() {
		TextView target = new TextView(RuntimeEnvironment.getApplication());
		// In "abab aab" the match "ab" starts at 0, 2 and 6; the "a" at 5 begins a partial match
		// that must not hide the one at 6.
		SearchDialog.show("abab aab", target, AppViewer.getInstance().getCurrentActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("ab");
		// In this dialog the negative button runs the search.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Spanned text = (Spanned) target.getText();
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		int[] starts = new int[spans.length];
		for (int i = 0; i < spans.length; i++)
			starts[i] = text.getSpanStart(spans[i]);
		assertArrayEquals(new int[] { 0, 2, 6 }, starts);
	}

	@Test
	public void hafezSearch() throws Exception {
		HafezSearcher s = Robolectric.buildActivity(HafezSearcher.class).setup().get();
		// "غزل 7" in the translation: pages 7 only
		((RadioButton) s.findViewById(R.id.r2)).setChecked(true);
		assertHighlighted(search(s, s.resultList, "\u063a\u0632\u0644 7", 1, SahifeTranslate.class), R.id.txt_sahifeText);
		assertNone(s, s.resultList);
	}

	/** Searches, waits for the end, checks the count and opens the first hit's page. */
	private static Activity search(Activity s, ListView results, String query, int hits, Class<? extends Activity> page) throws Exception {
		((EditText) s.findViewById(R.id.searchInput)).setText(query);
		s.findViewById(R.id.btnSearch).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// 600 rounds of 20 ms cap the wait at 12 s.
		for (int i = 0; i < 600 && progress.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
		// With no hits the list is not checked; the caller inspects the dialog instead.
		if (hits == 0)
			return null;
		assertEquals(hits, results.getAdapter().getCount());
		// The status label ends with ": " and the count, e.g. ": 9".
		assertTrue(((TextView) s.findViewById(R.id.textUpdate)).getText().toString().endsWith(": " + hits));
		shadowOf(results).performItemClick(0);
		return open(page);
	}

	private static void assertHighlighted(Activity page, int textId) {
		CharSequence text = ((TextView) page.findViewById(textId)).getText();
		// Exactly one highlight span is expected on the opened page.
		assertEquals(1, ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class).length);
	}

	/**
	 * A search cancelled before its end closes without a dialog; a query with no hit brings the
	 * not-found dialog; one of a single letter the short-query one.
	 */
	private static void assertNone(Activity s, ListView results) throws Exception {
		((EditText) s.findViewById(R.id.searchInput)).setText("\u0632\u064a\u062a\u0648\u0646");
		// The previous search's progress dialog is expected to be reused; assertSame below shows
		// that the cancelled search shows no new dialog.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// the worker waits at the progress bar's lock until the cancel is in
		synchronized (progress.findViewById(android.R.id.progress)) {
			s.findViewById(R.id.btnSearch).performClick();
			// Waits up to 250 × 20 ms = 5 s for the worker to block in a ProgressBar frame.
			for (int i = 0; i < 250 && !searchWorker(true); i++)
				Thread.sleep(20);
			// The positive button cancels the search here.
			progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After the lock is released the worker must end within 5 s.
		for (int i = 0; i < 250 && searchWorker(false); i++)
			Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(progress, ShadowDialog.getLatestDialog());
		search(s, results, "\u0632\u064a\u062a\u0648\u0646", 0, null);
		String notFound = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
		assertTrue(notFound.contains("\u067e\u064a\u062f\u0627 \u0646\u0634\u062f"));
		((EditText) s.findViewById(R.id.searchInput)).setText("\u0627");
		s.findViewById(R.id.btnSearch).performClick();
		// A single letter brings the short-query dialog at once, with no progress dialog.
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("\u064a\u0643 \u062d\u0631\u0641"));
	}

	/** Whether a search's worker thread is alive or, with atLock, waits at the progress bar's lock. */
	private static boolean searchWorker(boolean atLock) {
		// Any thread with SearchTask in its stack counts, even one left over from an earlier
		// search.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			String stack = Arrays.toString(t.getValue());
			// && binds tighter than ||: without atLock any such thread counts, with it only one
			// BLOCKED in ProgressBar.
			if (stack.contains("SearchTask") && (!atLock || t.getKey().getState() == Thread.State.BLOCKED && stack.contains("ProgressBar")))
				return true;
		}
		return false;
	}
}
