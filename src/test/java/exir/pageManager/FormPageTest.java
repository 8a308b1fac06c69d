/*
 * Drives the sample service's form page. Each test starts the workflow at the form state, builds
 * the activity that state started, and works with the views inside the form layout. The Send menu
 * item checks the inputs against the form's rules. When all rules pass, it copies the values into
 * globals and moves on to a text page. A failing rule shows a toast and changes neither the
 * globals nor the page. Afterwards the viewer is dropped so the pages built here do not stay in
 * its stack across tests.
 */
package exir.pageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.garrinix.TestApp;
import com.garrinix.ViewIds;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import exir.state.Workflow;
import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.datepicker.DatePickerButton;
import sama.framework.text2.TextEncoder;

/**
 * The sample service's form (its state 7): the native views, the validation its Send command runs,
 * and formGetElementValue.
 */
@RunWith(RobolectricTestRunner.class)
public class FormPageTest {
	private Portlet caller;
	private ActivityController<ExirFormPage> controller;
	private ExirFormPage page;
	private LinearLayout form;

	@Before
	public void startForm() {
		// The portlet activity is both the app context and the caller whose next started activity
		// is the form.
		caller = Robolectric.buildActivity(Portlet.class).setup().get();
		TestApp.appContext = caller;
		TextEncoder.init();
		Workflow.start("/sv/sample/w.xml", "/sv/sample/p.xml", "/sv/sample/d.bin", "sample").runState(7, null);
		// The controller is kept so a test can rebuild the activity later with recreate.
		controller = Robolectric.buildActivity(ExirFormPage.class, shadowOf(caller).getNextStartedActivity()).setup();
		page = controller.get();
		form = (LinearLayout) page.findViewById(ViewIds.formLayout);
	}

	/** The pages built here stay in the viewer's stack unless it is dropped. */
	@After
	public void dropPages() {
		AppViewer.setInstance(null);
	}

	/** Input view of the n-th element; each element is a caption followed by its view. */
	private <T> T view(int n) {
		// One child comes before the first caption, so element 0's view is child 2 and element 3's
		// view is child 8.
		return (T) form.getChildAt(2 + 2 * n);
	}

	private static String value(String name) {
		return Workflow.getInstance().getVariable(name).getValue();
	}

	private void send() {
		// Menu item 1 is the form's Send command.
		shadowOf(page).clickMenuItem(1);
	}

	@Test
	public void filledFormCopiesEachValueIntoItsVariable() {
		((EditText) view(0)).setText("Ali");
		((EditText) view(2)).setText("250000");
		((EditText) view(3)).setText("0123");
		((Spinner) view(7)).setSelection(2);
		((Spinner) view(8)).setSelection(1);
		// Only the name, amount, code and the two spinners are set here. The values asserted for
		// the fields left untouched are what the form gives them on its own.
		send();

		assertEquals("Ali", value("$formName"));
		assertEquals("250000", value("$formAmount"));
		assertEquals("0123", value("$formCode"));
		assertEquals("1402/06/30", value("$formDate"));
		assertEquals("8:05", value("$formTime"));
		assertEquals("1", value("$formSize"));
		assertEquals("2", value("$formItem"));
		assertEquals("2", value("$formItemId"));
		assertEquals("20", value("$formKind"));
		// The password element is a masked text field and the time element a time field, as their
		// input types show.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
				((EditText) view(1)).getInputType());
		assertEquals(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME,
				((EditText) view(5)).getInputType());
		// Passing every rule moves the workflow on to a text page.
		assertEquals(ExirTextContentPage.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachFailedRuleShowsItsMessageAndKeepsThePage() {
		// With every field empty, the failing rule's message names the Name element. Each later
		// step fixes one field and trips the next rule, whose message is checked by its opening
		// words.
		send();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Name"));

		((EditText) view(0)).setText("A");
		send();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("حد اقل طول"));

		((EditText) view(0)).setText("Ali");
		((EditText) view(2)).setText("5");
		send();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("حد اقل مقدار"));

		((EditText) view(2)).setText("1000");
		((DatePickerButton) view(4)).performClick();
		// Day 31 of month 7 is typed into the picker's dialog and fails the date rule. Day 30
		// passes at the last send.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(com.dalvilia.ViewIds.txt_month)).setText("7");
		((EditText) dialog.findViewById(com.dalvilia.ViewIds.txt_day)).setText("31");
		send();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Date"));
		// While any rule fails, no value reaches the globals and no next page starts.
		assertNull(value("$formName"));
		assertNull(shadowOf(page).getNextStartedActivity());

		((EditText) dialog.findViewById(com.dalvilia.ViewIds.txt_day)).setText("30");
		send();
		assertEquals("Ali", value("$formName"));
		assertEquals("1000", value("$formAmount"));
	}

	@Test
	public void formRebuiltOnRotationFindsItsControllerAndSends() {
		// Rebuilds the activity as a rotation would. The new form must still reach the workflow on
		// Send.
		page = controller.recreate().get();
		form = (LinearLayout) page.findViewById(ViewIds.formLayout);
		((EditText) view(0)).setText("Ali");
		send();
		assertEquals("Ali", value("$formName"));
	}

	@Test
	public void inputStaysWithinTheMaximumsAndZeroFirstOnlyWhereAllowed() {
		EditText name = view(0), amount = view(2), code = view(3);
		// The amount's maximum is 99000000. One more, a letter, or a leading zero is refused and
		// leaves the field empty. The code accepts a leading zero. The name is cut to 20
		// characters, a to t, instead of being cleared.
		amount.setText("99000001");
		assertEquals("", amount.getText().toString());
		amount.setText("99000000");
		assertEquals("99000000", amount.getText().toString());
		amount.setText("12a");
		assertEquals("", amount.getText().toString());
		amount.setText("0123");
		assertEquals("", amount.getText().toString());
		code.setText("0123");
		assertEquals("0123", code.getText().toString());
		name.setText("abcdefghijklmnopqrstuvw");
		assertEquals("abcdefghijklmnopqrst", name.getText().toString());
	}
}
