/*
 * Builds table pages by running one workflow state in Robolectric, then checks the HTML each page
 * handed to its WebView and, in the last test, the cell geometry TableModel computes directly.
 * start sets up a Portlet as the caller, points TestApp.appContext at it, runs the state and
 * builds an ExirTablePage from the intent that state started. show keeps only the built activity,
 * while start returns the controller so a test can recreate it. html reads the data of the
 * WebView's last loadDataWithBaseURL call, so every check is on markup, not on drawing.
 */
package exir.pageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dalvilia.ViewIds;
import com.garrinix.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import exir.state.Workflow;
import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.table.TableCell;
import sama.framework.table.TableModel;
import sama.framework.table.TableRow;
import sama.framework.table.XmlLoader;
import saba.portlets.SabaTablePage;

/**
 * Table pages started by a small workflow (test assets tf/table_*.xml), read back as the HTML
 * their WebView was given.
 */
@RunWith(RobolectricTestRunner.class)
public class TablePageTest {

	/** The pages built here stay in the viewer's stack unless it is dropped. */
	@After
	public void dropPages() {
		AppViewer.setInstance(null);
	}

	private static ExirTablePage show(int stateId) {
		return start(stateId).get();
	}

	private static ActivityController<ExirTablePage> start(int stateId) {
		// The caller is set up fully because the table page's start is read from this activity's
		// shadow below.
		Portlet caller = Robolectric.buildActivity(Portlet.class).setup().get();
		TestApp.appContext = caller;
		// The state id picks the table page: the tests use states 0, 1 and 2, each with its own
		// table; runState gets null as its argument.
		Workflow.start("/tf/table_workflow.xml", "/tf/table_pages.xml", "/sv/sample/d.bin", "9").runState(stateId, null);
		// Built from the recorded intent so the page gets the extras the workflow put in; setup
		// runs create, start and resume, which load the WebView.
		return Robolectric.buildActivity(ExirTablePage.class, shadowOf(caller).getNextStartedActivity()).setup();
	}

	private static String html(SabaTablePage page) {
		// Only the last load is read, so a page that loaded twice is judged on its final markup.
		return shadowOf((WebView) page.findViewById(ViewIds.webView)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void frozenHeaderRowSpansAndPageColoursReachTheHtml() {
		ExirTablePage page = show(0);
		String html = html(page);
		// Every cell carries the page's text colour as an inline style, after its own bgcolor.
		String ink = " style='color:#112233'";

		assertTrue(html.contains("<div dir='rtl'"));
		// The frozen head row keeps the colspan and width of its source cell and takes the header
		// background.
		assertTrue(html.contains("<tr><td colspan='2' width='80' bgcolor='#CCCCCC'" + ink + ">H</td>"
				+ "<td bgcolor='#CCCCCC'" + ink + ">I</td></tr>"));
		// With a spanning two rows, the second body row holds only d and e.
		assertTrue(html.contains("<tr><td rowspan='2' bgcolor='#FFFFFF'" + ink + ">a</td>"));
		assertTrue(html.contains("<tr><td bgcolor='#EEEEEE'" + ink + ">d</td><td bgcolor='#EEEEEE'" + ink + ">e</td></tr>"));

		RoboMenu menu = new RoboMenu(page);
		// The menu is built into a RoboMenu so its items can be looked up by id; id 2 is the Back
		// command.
		page.onCreateOptionsMenu(menu);
		assertEquals("Back", menu.findItem(2).getTitle().toString());
	}

	@Test
	public void pageRebuiltOnRotationShowsItsTableAgain() {
		// recreate destroys and rebuilds the activity as a rotation does; the rebuilt page must
		// load the same table again, not an empty page.
		assertTrue(html(start(1).recreate().get()).contains("<td>a</td><td>b</td><td>c</td>"));
	}

	@Test
	public void withoutFrozenHeaderTheHeadRowIsTheFirstBodyRow() {
		String html = html(show(1));
		assertTrue(html.contains("<table id='tb1' style='font-size:"));
		// The head row, without colours, is written as the first row of the one table element.
		assertTrue(html.contains("><tr><td colspan='2'>H</td><td>I</td></tr><tr><td>a</td><td>b</td><td>c</td></tr></table>"));
	}

	@Test
	public void aShortRowKeepsTheTableAndThePageCloses() {
		ExirTablePage page = show(2);
		// The short second row keeps its single cell; no cells are added to fill it out.
		assertTrue(html(page).contains("<tr><td>a</td><td>b</td></tr><tr><td>f</td></tr></table>"));
		page.closePage();
		// closePage finishes the activity, which isFinishing reports.
		assertTrue(page.isFinishing());
	}

	@Test
	public void aTablePageWithoutSourceShowsAnEmptyPage() {
		// Built with no workflow intent, so the page has no table source; it still loads its HTML
		// shell with the script block.
		SabaTablePage page = Robolectric.buildActivity(SabaTablePage.class).setup().get();
		assertTrue(html(page).contains("<body><script type='text/javascript'>"));
	}

	@Test
	public void spanningCellsCoverAllTheirColumnsAndRows() {
		TableModel model = new TableModel();
		// 480 is the width the columns are laid out in.
		model.init(XmlLoader.parseString("<table frizzHead=\"true\"><thead><tr><td colspan=\"2\" width=\"80\">H</td><td>I</td></tr></thead>"
				+ "<tbody><tr><td rowspan=\"2\">a</td><td>b</td><td>c</td></tr><tr><td>d</td><td>e</td></tr></tbody></table>"), 480, 800);
		// Header cells are counted by cell, so index 1 is I, the cell after the two-column H.
		TableCell h = (TableCell) model.getHeaderCells().elementAt(0), i = (TableCell) model.getHeaderCells().elementAt(1);
		TableCell a = ((TableRow) model.getRows().elementAt(0)).getCell(0);

		assertEquals(0, h.x);
		assertEquals(80, h.getWidth());
		// The table has no width of its own, so a column without one takes a third of the 480
		// given, less the border.
		assertEquals(80, i.x);
		assertEquals(159, i.getWidth());
		assertEquals(0, a.y);
		// a spans two rows, so its height is the sum of rows 1 and 2 in the model's row numbering.
		assertEquals(model.getRowHeight(1) + model.getRowHeight(2), a.getHeight());
	}
}
