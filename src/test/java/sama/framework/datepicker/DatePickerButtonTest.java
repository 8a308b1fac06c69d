/*
 * Opens a DatePickerButton's dialog on a bare Portlet, presses its step and OK buttons by view id
 * and reads the year, month and day fields after each press. open sets the starting date and
 * clicks the button, and the dialog it shows is the one every press goes to. setDate called later
 * moves the fields of the dialog already open, which the second test uses.
 */
package sama.framework.datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dalvilia.ViewIds;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.datetime.DateValue;

/**
 * The date picker dialog: its steps stop at the month's and the year's ends, and OK keeps only a
 * valid date.
 */
@RunWith(RobolectricTestRunner.class)
public class DatePickerButtonTest {
	private DatePickerButton button;
	private Dialog dialog;

	@Before
	public void open() {
		Portlet host = Robolectric.buildActivity(Portlet.class).setup().get();
		button = new DatePickerButton(host);
		// Day 30 leaves one step before the month end, so two steps show where the day stops.
		button.setDate(new DateValue(1402, 6, 30));
		button.performClick();
		dialog = ShadowDialog.getLatestDialog();
	}

	/** The pages built here stay in the viewer's stack unless it is dropped. */
	@After
	public void dropPages() {
		AppViewer.setInstance(null);
	}

	private void press(int id) {
		dialog.findViewById(id).performClick();
	}

	private String fields() {
		return button.yearField.getText() + "/" + button.monthField.getText() + "/" + button.dayField.getText();
	}

	@Test
	public void stepsStopAtTheMonthEndAndOkKeepsOnlyAValidDate() {
		press(ViewIds.btn_day_up);
		press(ViewIds.btn_day_up);
		// Day 30 steps to 31 and then stays, since month 6 ends at 31.
		assertEquals("1402/6/31", fields());
		press(ViewIds.btn_month_up);
		press(ViewIds.btn_day_up);
		// The fields let day 31 stand in month 7, which OK then refuses.
		assertEquals("1402/7/31", fields());

		press(ViewIds.btn_ok);
		assertTrue(dialog.isShowing());
		assertEquals("1402/06/30", button.getDate().toString());
		// Refused: the dialog stays open, the date keeps its old value and a toast is shown.
		assertEquals("تاریخ را معتبر وارد کنید", ShadowToast.getTextOfLatestToast());

		press(ViewIds.btn_day_down);
		press(ViewIds.btn_ok);
		assertFalse(dialog.isShowing());
		// The date prints month and day with two digits, unlike the fields.
		assertEquals("1402/07/30", button.getDate().toString());
		assertEquals("1402/07/30", button.getText().toString());
	}

	@Test
	public void stepsStopAtTheYearEndsAndTheYearMovesFreely() {
		button.setDate(new DateValue(1402, 12, 30));
		press(ViewIds.btn_month_up);
		press(ViewIds.btn_day_up);
		press(ViewIds.btn_year_up);
		// At month 12 day 30 neither step moves, while the year still goes up.
		assertEquals("1403/12/30", fields());

		button.setDate(new DateValue(1402, 1, 1));
		press(ViewIds.btn_month_down);
		press(ViewIds.btn_day_down);
		press(ViewIds.btn_year_down);
		// At 1/1 the down steps stay put, and the year goes down.
		assertEquals("1401/1/1", fields());
	}
}
