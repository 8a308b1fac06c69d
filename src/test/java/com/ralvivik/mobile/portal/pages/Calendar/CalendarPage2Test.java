/*
 * Robolectric tests that reach the calendar screen the way the app does, then check its day grid,
 * its date conversions, each day's event text and its prayer-time rows. Before each test, open()
 * builds the splash page and the services list, clicks the calendar row and builds CalendarPage2
 * from the intent that click recorded. The month tests move the shown month with the next and
 * previous buttons and read it back from the static CalendarPage2.getSelectedDate(). checkColumns
 * is the shared grid check: it turns each filled cell into a Gregorian date, requires the cell's
 * column to match that date's weekday, and returns the cell of the highest day so callers can read
 * the month's length.
 */
package com.ralvivik.mobile.portal.pages.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.pages.SplashPage;
import com.ralvivik.mobile.portal.services.ServicesListPage;
import com.ralvivik.mobile.portal.utils.calendar.CalendarEvents;
import com.ralvivik.mobile.portal.utils.islamiccalendar.CalendarMath;
import com.ralvivik.mobile.portal.utils.islamiccalendar.DateConverter;
import com.ralvivik.mobile.portal.utils.islamiccalendar.HijriDate;
import com.ralvivik.mobile.portal.utils.islamiccalendar.PttTable;

import sama.framework.datetime.CalendarConstants;
import sama.framework.datetime.DateValue;

/**
 * The calendar: date conversion, the day's events (built in and from the calendar service's
 * data) and prayer times, and the month grid.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarPage2Test {

	/**
	 * Built fresh by open() before each test; the tests read its views and click its buttons.
	 */
	private CalendarPage2 page;

	/** As the app does: the launcher, then the Calendar service of menu category 3, whose workflow runs showCalendar. */
	@Before
	public void open() {
		// The launcher is set up first, so the services list below is built after it, as on a real
		// start.
		Robolectric.buildActivity(SplashPage.class).setup();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServicesListPage.class).putExtra("categoryId", 3);
		ServicesListPage services = Robolectric.buildActivity(ServicesListPage.class, intent).setup().get();
		((ListView) services.findViewById(R.id.lst_main_menu)).performItemClick(null, 0, 0);
		// Robolectric only records the intent the click started, so it is fetched, checked to
		// target CalendarPage2, and then used to build the page with whatever extras the workflow
		// put in it.
		Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CalendarPage2.class.getName(), next.getComponent().getClassName());
		page = Robolectric.buildActivity(CalendarPage2.class, next).setup().get();
	}

	@Test
	public void opensOnTodayFromTheWorkflow() {
		// Today's date, used both for the day text and to find today's cell in the grid.
		HijriDate today = CalendarMath.getToday();
		String day = ((TextView) page.findViewById(R.id.txt_calendar_day)).getText().toString();
		// startsWith rather than equals, since more text follows the date in the day view; the
		// text itself is passed as the message so a failure shows it.
		assertTrue(day, day.startsWith(today.toString()));
		GridView grid = (GridView) page.findViewById(R.id.grid_calendar_days);
		// checkColumns returns the cell holding the highest day number, and that cell must hold
		// the month's length: for a 30-day month it is "30", so the grid ends exactly on the
		// month's last day.
		assertEquals(String.valueOf(CalendarMath.daysInMonth(today.year, today.month)), grid.getAdapter().getItem(checkColumns()));
		// today's cell, reused for another day as the grid scrolls, loses today's mark
		int cell = 0;
		// Scans the adapter's items until one reads as today's day number.
		while (!String.valueOf(today.day).equals(grid.getAdapter().getItem(cell)))
			cell++;
		View todays = grid.getAdapter().getView(cell, null, grid);
		assertNotNull(todays.getBackground());
		// Today's view is passed back as the convertView for another cell (7, or 8 when today is
		// cell 7), so the adapter reuses it for a different day and must clear the background that
		// marked today.
		assertNull(grid.getAdapter().getView(cell == 7 ? 8 : 7, todays, grid).getBackground());
	}

	/**
	 * Converts a "yyyy/mm/dd" Jalali string to its Gregorian date through DateValue and returns it
	 * in the same form.
	 */
	private static String greg(String jalali) {
		return CalendarConstants.jalaliToGregorian(new DateValue(jalali)).toString();
	}

	/**
	 * Converts a Gregorian year, month and day to its Jalali date as a "yyyy/mm/dd" string.
	 */
	private static String jalali(int y, int m, int d) {
		return CalendarConstants.convert(new DateValue(y, m, d)).toString();
	}

	/**
	 * Each pair crosses a boundary: the end of a 31-day month into a 30-day one, the end of a leap
	 * year, the Gregorian leap day, and the Gregorian year end.
	 */
	@Test
	public void convertsBothWaysAtMonthYearAndLeapEdges() {
		assertEquals("2012/09/21", greg("1391/06/31"));
		assertEquals("2012/09/22", greg("1391/07/01"));
		// 1391 is a leap year, so its twelfth month has a 30th day, and the next day is
		// 1392/01/01, which is 2013/03/21.
		assertEquals("2013/03/20", greg("1391/12/30"));
		assertEquals("2013/03/21", greg("1392/01/01"));
		assertEquals("1391/12/30", jalali(2013, 3, 20));
		// The Gregorian leap day 2012/02/29 maps to 1390/12/10.
		assertEquals("1390/12/10", jalali(2012, 2, 29));
		assertEquals("1395/10/11", jalali(2016, 12, 31));
		assertEquals("1395/10/12", jalali(2017, 1, 1));
		// The validity checks agree: 1391/12/30 exists, 1390/12/30 does not (1390 is not leap),
		// and there is no month 13.
		assertTrue(CalendarConstants.isValidDate("1391/12/30"));
		assertFalse(CalendarConstants.isValidDate("1390/12/30"));
		assertFalse(CalendarConstants.isValidDate("1391/13/01"));
		// Hijri dates come from the stored month lengths, which begin at 1 Muharram 1432
		assertEquals("1432/01/01", DateConverter.convertDate(new HijriDate(1389, 9, 16)).toString());
		// One month later in the input date gives the next month, so the table of stored month
		// lengths advances correctly.
		assertEquals("1432/02/01", DateConverter.convertDate(new HijriDate(1389, 10, 16)).toString());
	}

	@Test
	public void eventsOfADayComeFromEachCalendar() {
		// One shared instance answers every day; describe gives the day's event text and hasAlert
		// says whether that day is flagged.
		CalendarEvents events = CalendarEvents.getInstance();
		// The three dates are each meant to carry an event from a different calendar: solar, lunar
		// and Gregorian.
		String jalali = events.describe(new HijriDate(1391, 11, 22)).toString();
		String islamic = events.describe(new HijriDate(1389, 9, 25)).toString();
		String gregorian = events.describe(new HijriDate(1391, 10, 5)).toString();
		assertTrue(jalali, jalali.contains("پیروزی انقلاب اسلامی"));
		assertTrue(islamic, islamic.contains("عاشورا"));
		assertTrue(gregorian, gregorian.contains("میلاد مسیح"));
		// The day with the lunar event is flagged; the day that has only the Gregorian event is
		// not.
		assertTrue(events.hasAlert(new HijriDate(1389, 9, 25)));
		assertFalse(events.hasAlert(new HijriDate(1391, 10, 5)));
		// a record stored as not shown is left out
		assertEquals("", events.describe(new HijriDate(1391, 12, 20)).toString());
		// 7 Rajab 1434, the month's first Thursday
		String raghaib = events.describe(new HijriDate(1392, 2, 26)).toString();
		// The expected name is written as escaped code points, so the match does not depend on the
		// source file's encoding.
		assertTrue(raghaib, raghaib.contains("\u0644\u064a\u0644\u0629 \u0627\u0644\u0631\u063a\u0627\u0626\u0628"));
	}

	@Test
	public void prayerTimesOfADayIncludingTheLeapDay() {
		// One shared table holds a row of prayer times for each day, looked up by date.
		PttTable table = PttTable.getInstance();
		assertEquals("04:51", table.getRow(new HijriDate(1391, 1, 1)).fajr.toString());
		assertEquals("18:34", table.getRow(new HijriDate(1391, 1, 2)).maghrib.toString());
		// assertSame shows the leap day 12/30 gets the very same row object as 12/29, so the table
		// keeps no separate row for it.
		assertSame(table.getRow(new HijriDate(1391, 12, 29)), table.getRow(new HijriDate(1391, 12, 30)));
	}

	/**
	 * Each day of the month shown sits under its weekday (Friday is column 0, Saturday column 6);
	 * returns the cell of the month's last day.
	 */
	private int checkColumns() {
		// The month under check is whatever the page last selected, so callers run this after
		// moving the month.
		HijriDate shown = CalendarPage2.getSelectedDate();
		GridView grid = (GridView) page.findViewById(R.id.grid_calendar_days);
		int last = -1;
		for (int i = 0, lastDay = 0; i < grid.getAdapter().getCount(); i++) {
			String day = (String) grid.getAdapter().getItem(i);
			// Empty items are padding cells before the month's first day and carry no date.
			if (day.isEmpty())
				continue;
			int d = Integer.parseInt(day);
			// The shown year and month with this cell's day go through the Jalali converter to get
			// the Gregorian date.
			DateValue g = CalendarConstants.jalaliToGregorian(new DateValue(shown.year, shown.month, d));
			Calendar c = Calendar.getInstance();
			// java.util.Calendar months count from 0, hence month - 1.
			c.set(g.year, g.month - 1, g.day);
			// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so 6 - dow % 7 gives Friday (6) →
			// 0, Saturday (7 % 7 = 0) → 6, and Sunday (1) → 5; this must equal the cell's column,
			// i % 7.
			assertEquals(day, 6 - c.get(Calendar.DAY_OF_WEEK) % 7, i % 7);
			// Keeps the cell of the highest day number rather than the last filled cell.
			if (d > lastDay) {
				lastDay = d;
				last = i;
			}
		}
		return last;
	}

	@Test
	public void aDayShowsItsEventFromTheCalendarServicesData() {
		// Clicks forward until the ninth month shows; no clicks are needed if it already does.
		while (CalendarPage2.getSelectedDate().month != 9)
			page.findViewById(R.id.btn_calendar_next).performClick();
		GridView grid = (GridView) page.findViewById(R.id.grid_calendar_days);
		int cell = 0;
		// Finds the cell that holds day 16 of that month.
		while (!"16".equals(grid.getAdapter().getItem(cell)))
			cell++;
		// Clicking a cell selects its day and rewrites the day text read below.
		grid.performItemClick(null, cell, 0);
		String day = ((TextView) page.findViewById(R.id.txt_calendar_day)).getText().toString();
		// The expected event name is matched as escaped code points, again independent of the
		// file's encoding.
		assertTrue(day, day.contains("\u0631\u0648\u0632 \u062f\u0627\u0646\u0634\u062c\u0648"));
	}

	@Test
	public void movesAcrossAYearEndAndKeepsReminders() {
		// Moves to the year's last month so that the next click crosses into a new year.
		while (CalendarPage2.getSelectedDate().month != 12)
			page.findViewById(R.id.btn_calendar_next).performClick();
		int year = CalendarPage2.getSelectedDate().year;
		// From month 12 the next button must give month 1 of the following year.
		page.findViewById(R.id.btn_calendar_next).performClick();
		HijriDate first = CalendarPage2.getSelectedDate();
		assertEquals(year + 1, first.year);
		assertEquals(1, first.month);
		// The new year's first month must still line up with its weekdays.
		checkColumns();

		// Going back must return to the old year's twelfth month.
		page.findViewById(R.id.btn_calendar_previous).performClick();
		assertEquals(year, CalendarPage2.getSelectedDate().year);
		GridView grid = (GridView) page.findViewById(R.id.grid_calendar_days);
		int last = checkColumns();
		// That month ends on 30 when year/12/30 is a valid date (a leap year) and on 29 otherwise;
		// for 1391 the last cell reads "30".
		assertEquals(CalendarConstants.isValidDate(year + "/12/30") ? "30" : "29", grid.getAdapter().getItem(last));

		// a long press on the last day adds a reminder to it
		page.onItemLongClick(grid, null, last, 0);
		// The latest dialog is the reminder prompt, and its custom view is the EditText that takes
		// the note.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) Shadows.shadowOf(dialog).getView()).setText("note");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirm button posted to the main looper before the day text is read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		String day = ((TextView) page.findViewById(R.id.txt_calendar_day)).getText().toString();
		assertTrue(day, day.contains("note"));
	}
}
