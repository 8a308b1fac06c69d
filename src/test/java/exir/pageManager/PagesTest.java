/*
 * Runs each of the engine's page types through a test service. A test runs a workflow state,
 * builds the activity that state started, checks its views, then taps, sends a menu command,
 * presses Back or waits. After that it checks the globals set or the page started next. The main
 * looper is idled before reading the next started intent and after building a page, so work posted
 * to it has run. The rotation test rebuilds each page to check that it reaches the workflow again.
 */
package exir.pageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrinix.R;
import com.garrinix.TestApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import exir.datasource.DataRow;
import exir.datasource.DataSource;
import exir.state.Workflow;

/**
 * The engine's pages shown through the real workflow (test service in assets/pt): each state
 * opens its page's activity, and taps, menu commands, Back and the splash timeout reach the
 * workflow.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	@Before
	public void startService() {
		// Each test starts the service again, so its globals begin from the service's own values.
		Robolectric.buildActivity(TestApp.class).setup();
		Workflow.start("/pt/w.xml", "/pt/p.xml", "/pt/d.bin", "pt");
	}

	private static Intent next() {
		// Work posted to the main looper, such as the splash timeout, can be what starts the next
		// page, so it runs first.
		shadowOf(Looper.getMainLooper()).idle();
		Application app = RuntimeEnvironment.getApplication();
		// Takes the most recently started intent, which is the page the last state or action
		// opened.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Builds the activity the workflow has just started, checking its class. */
	private static <T extends Activity> T open(Class<T> page) {
		Intent intent = next();
		// Fails on a wrong page class before building anything.
		assertEquals(page.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(page, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Builds the activity the workflow has just started and rebuilds it, as a rotation does. */
	private static <T extends Activity> T recreate(Class<T> page) {
		// setup followed by recreate yields the rebuilt activity, not the first one.
		T activity = Robolectric.buildActivity(page, next()).setup().recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String global(String name) {
		return Workflow.getInstance().getVariable(name).getValue();
	}

	@Test
	public void menuListsOptionsAndATapRunsTheOptionsCommand() {
		Workflow.getInstance().runState(0, null);
		ExirMenuPage menu = open(ExirMenuPage.class);
		ListView list = (ListView) menu.findViewById(R.id.portlet_listview_list);
		assertEquals(2, list.getAdapter().getCount());
		// Option 1 is labelled List. Tapping option 0 runs its command, which opens a text page.
		assertEquals("List", list.getAdapter().getItem(1).toString());

		list.performItemClick(null, 0, 0);
		open(ExirTextContentPage.class);
	}

	@Test
	public void textPageShowsItsTextAndRunsMenuCommandsAndBack() {
		// The text page's content ends with $title, so it is set before the state runs.
		Workflow.getInstance().getVariable("$title").setValue("three");
		Workflow.getInstance().runState(1, null);
		ExirTextContentPage page = open(ExirTextContentPage.class);
		TextView text = (TextView) page.findViewById(R.id.text_content);
		assertEquals("one\ntwo three", text.getText().toString());

		// a menu command runs the showMessage event
		shadowOf(page).clickMenuItem(5);
		// Menu item 5 runs showMessage, which toasts the value of $title.
		assertEquals("three", ShadowToast.getTextOfLatestToast());

		// Back runs the returnCommandId, which goes back to the menu
		page.onBackPressed();
		open(ExirMenuPage.class);
	}

	@Test
	public void listTapRunsTheDefaultCommandWithTheSelectedIdAndTitle() {
		Workflow.getInstance().runState(2, null);
		ExirListviewPage page = open(ExirListviewPage.class);
		ListView list = (ListView) page.findViewById(R.id.portlet_listview_list);
		assertEquals(3, list.getAdapter().getCount());

		// Tapping row 1 stores that row's id 12 and its title before the default command opens the
		// text page, whose text then ends with that title.
		list.performItemClick(null, 1, 1);
		assertEquals("12", global("$id"));
		assertEquals("\u0646\u0627\u0646", global("$title"));
		TextView text = (TextView) open(ExirTextContentPage.class).findViewById(R.id.text_content);
		assertEquals("one\ntwo \u0646\u0627\u0646", text.getText().toString());
	}

	@Test
	public void galleryShowsImageCellsAndATapGivesTheCellsIdAndTitle() {
		Workflow.getInstance().runState(4, null);
		ExirGalleryPage page = open(ExirGalleryPage.class);
		GridView grid = (GridView) page.findViewById(R.id.gallery_portlet_list);
		assertEquals(3, grid.getAdapter().getCount());
		// Cell 2 is built straight from the adapter; its image view must hold a bitmap drawable.
		ViewGroup cell = (ViewGroup) grid.getAdapter().getView(2, null, grid);
		assertTrue(((ImageView) cell.getChildAt(0)).getDrawable() instanceof BitmapDrawable);

		// Tapping cell 2 stores its id 13 and its title.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals("13", global("$id"));
		assertEquals("\u06af\u0644", global("$title"));

		// the selected cell scrolled off screen still gives its id to the menu command
		grid.setNumColumns(1);
		// In one column and one pixel high, the grid leaves cell 2 off screen. The menu command
		// must still give the id 13 from the last tap.
		grid.getLayoutParams().height = 1;
		grid.requestLayout();
		grid.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(grid.getFirstVisiblePosition() == 0 && grid.getLastVisiblePosition() < 2);
		shadowOf(page).clickMenuItem(7);
		assertEquals("13", global("$id"));

		// an empty gallery gives -1
		Workflow.getInstance().runState(4, null);
		DataSource rows = Workflow.getInstance().getVariable("$rows").getDatasource();
		for (Object row : rows.getRowVector())
			rows.deleteRow(((DataRow) row).getId());
		shadowOf(open(ExirGalleryPage.class)).clickMenuItem(7);
		assertEquals("-1", global("$id"));
	}

	@Test
	public void imagePageShowsTheImageAtItsPath() throws Exception {
		// A real 30 by 20 PNG in a temp file. A shown width of 30 proves the page decoded that
		// file from $path.
		File file = File.createTempFile("img", ".png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Workflow.getInstance().getVariable("$path").setValue(file.getPath());

		Workflow.getInstance().runState(6, null);
		ExirImagePage page = open(ExirImagePage.class);
		BitmapDrawable shown = (BitmapDrawable) page.findViewById(R.id.image_content).getBackground();
		assertEquals(30, shown.getBitmap().getWidth());

		// a file that is not there gives no image, not one without a bitmap
		Workflow.getInstance().getVariable("$path").setValue(file.getPath() + ".missing");
		Workflow.getInstance().runState(6, null);
		assertNull(open(ExirImagePage.class).findViewById(R.id.image_content).getBackground());
	}

	@Test
	public void pagesRebuiltOnRotationFindTheirControllersAgain() {
		Workflow.getInstance().runState(0, null);
		ListView options = (ListView) recreate(ExirMenuPage.class).findViewById(R.id.portlet_listview_list);
		assertEquals(2, options.getAdapter().getCount());

		Workflow.getInstance().getVariable("$title").setValue("three");
		Workflow.getInstance().runState(1, null);
		TextView text = (TextView) recreate(ExirTextContentPage.class).findViewById(R.id.text_content);
		assertEquals("one\ntwo three", text.getText().toString());

		Workflow.getInstance().runState(2, null);
		ListView list = (ListView) recreate(ExirListviewPage.class).findViewById(R.id.portlet_listview_list);
		// After rotation, a tap still stores the id and starts the text page. open consumes that
		// intent so it is not mistaken for the next state's page.
		list.performItemClick(null, 1, 1);
		assertEquals("12", global("$id"));
		open(ExirTextContentPage.class);

		Workflow.getInstance().runState(4, null);
		GridView grid = (GridView) recreate(ExirGalleryPage.class).findViewById(R.id.gallery_portlet_list);
		assertEquals(3, grid.getAdapter().getCount());

		Workflow.getInstance().runState(6, null);
		recreate(ExirImagePage.class);

		Workflow.getInstance().runState(7, null);
		LinearLayout content = (LinearLayout) recreate(ExirMultiContentPage.class).findViewById(R.id.contentLayout);
		// The rebuilt multi-content page has the same three children as one that was never
		// rotated.
		assertEquals(3, content.getChildCount());
	}

	@Test
	public void multiContentPageMixesTextAndScaledImages() {
		Workflow.getInstance().runState(7, null);
		ExirMultiContentPage page = open(ExirMultiContentPage.class);
		LinearLayout content = (LinearLayout) page.findViewById(R.id.contentLayout);
		// the image whose file is missing is left out
		assertEquals(3, content.getChildCount());
		// Text keeps its place around the image: before at child 0, the image at 1, after at 2.
		assertEquals("before", ((TextView) content.getChildAt(0)).getText().toString());
		assertEquals("after", ((TextView) content.getChildAt(2)).getText().toString());
		// 50% of the screen width
		ImageView image = (ImageView) content.getChildAt(1);
		// On a 320-pixel-wide display, for instance, the image would be 160 wide.
		assertEquals(page.getWindowManager().getDefaultDisplay().getWidth() / 2, image.getLayoutParams().width);
	}

	@Test
	public void splashShowsOnItsBackgroundAndThenSignalsTimeout() throws Exception {
		Workflow.getInstance().runState(8, null);
		ExirSplashPage page = open(ExirSplashPage.class);
		// The splash canvas is painted with the colour its page asks for.
		assertEquals(0xFF336699, ((ColorDrawable) page.getCanvas().getBackground()).getColor());

		// Lets the splash timeout pass. next() then idles the looper, so the timeout reaches the
		// workflow and the menu page starts.
		Thread.sleep(300);
		open(ExirMenuPage.class);
	}
}
