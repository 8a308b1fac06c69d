/*
 * Tests opening services from a category's list: open builds ServicesListPage for a category and
 * clicks a row, and next builds whatever activity that click started, after checking its class.
 * The first service of category 1 goes through a menu page to a text page, while the first of
 * category 2 opens straight to text. A third service is inserted into the database for category 3
 * with inline page and workflow XML plus the sample's data bytes, and its text page must show the
 * row count its workflow computes.
 */
package com.ralvivik.mobile.portal.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garrinix.R;
import com.ralvivik.mobile.portal.data.PortalDatabase;
import com.ralvivik.mobile.portal.pages.SplashPage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import exir.pageManager.ExirMenuPage;
import exir.pageManager.ExirTextContentPage;

/**
 * A category's services listed and opened from ServicesListPage (job P4): the bundled plain
 * sample, the bundled encoded one and one installed from the server as XML text and data bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesListPageTest {

	/**
	 * Each test starts after the launcher has been set up.
	 */
	@Before
	public void setUp() {
		// the launcher copies the portal database and imports s/d.bin
		Robolectric.buildActivity(SplashPage.class).setup();
	}

	/**
	 * Takes the last started intent, fails unless it targets the expected class, and builds that
	 * activity from it.
	 */
	private static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Builds the list page for a category and clicks the given row, which starts the service's
	 * first page.
	 */
	private static void open(int categoryId, int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServicesListPage.class).putExtra("categoryId",
				categoryId);
		ServicesListPage page = Robolectric.buildActivity(ServicesListPage.class, intent).setup().get();
		ListView list = (ListView) page.findViewById(com.ralvivik.mobile.portal.R.id.lst_main_menu);
		// The position is also passed as the row id.
		list.performItemClick(null, position, position);
	}

	/**
	 * Reads the text shown by a text content page.
	 */
	private static String text(Activity page) {
		return ((TextView) page.findViewById(R.id.text_content)).getText().toString();
	}

	@Test
	public void opensPlainEncodedAndInstalledServices() throws Exception {
		open(1, 0);
		ExirMenuPage menu = next(ExirMenuPage.class);
		ListView options = (ListView) menu.findViewById(R.id.portlet_listview_list);
		options.performItemClick(null, 0, 0);
		String results = text(next(ExirTextContentPage.class));
		// The sample's results show operator precedence (2+3*4 = 14), a count of matching items
		// and a year read by path.
		assertTrue(results, results.contains("2+3*4 = 14"));
		assertTrue(results, results.contains("items with name %e%: 3"));
		assertTrue(results, results.contains("year by path: 1390"));

		// Category 2's first service opens directly on a text page.
		open(2, 0);
		String encoded = text(next(ExirTextContentPage.class));
		assertTrue(encoded, encoded.contains("(30+45)*2 = 150"));
		assertTrue(encoded, encoded.contains("items in its data source: 4"));

		// A single text page 't' that prints "rows: " followed by the value of $c.
		String pages = "<pages><textPage id='t'><content><p value='rows: '/><p value='$c'/></content></textPage></pages>";
		// State 0 selects every row of the data source 'points' into $d, counts them into $c, and
		// then shows page t.
		String workflow = "<workflow><globalVars><v name='$d' type='datasource'/><v name='$c' type='int'/></globalVars>"
				+ "<workflowActions><showPage stateId='0' pageId='t'><doCommand><dataSourceSelect fromDataSourceName='points'"
				+ " toDataSourceName='$d'/><dataSourceCount dataSource='$d' toVariable='$c'/></doCommand></showPage>"
				+ "</workflowActions></workflow>";
		// The bundled sample's data bytes, read from the test classpath.
		byte[] data = read("/assets/sv/sample/d.bin");
		// Stored with id 201 under category 3, together with the pages, the workflow and the
		// data's length.
		new PortalDatabase().insertService(201, 3, "Installed", "", "", pages, workflow, "1", data, data.length);
		// The inserted service is expected second in category 3's list.
		open(3, 1);
		// The 'points' data in those bytes has two rows, so the page reads "rows: 2".
		assertEquals("rows: 2", text(next(ExirTextContentPage.class)));
	}

	/**
	 * Reads a classpath resource fully into a byte array.
	 */
	private static byte[] read(String path) throws Exception {
		InputStream in = ServicesListPageTest.class.getResourceAsStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Copies in 4 KB chunks until read returns -1 at the end of the stream.
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		return out.toByteArray();
	}
}
