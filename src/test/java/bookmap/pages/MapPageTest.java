package bookmap.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvilia.ViewIds;
import com.garrinix.TestApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.drawing.ItemView;
import app.drawing.ScalableBitmap;
import bookmap.map2.ColorConfig;
import bookmap.map2.LevelMap;
import bookmap.map2.MapConfig;
import bookmap.map2.MapGroup;
import bookmap.map2.MapGroupList;
import bookmap.map2.Node;
import bookmap.map2.NodeList;
import bookmap.map2.RouteLoader;
import exir.pageManager.ExirMapPage;
import exir.state.Workflow;
import sama.framework.datepicker.SpinnerField;
import sama.framework.store.BlobStore;

/**
 * The sample service's map page (assets ps/m.bin, data source "points"), opened through the
 * workflow as the portal does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapPageTest {

	private ExirMapPage map;

	/** Counts the group markers (20x28 placeholders) a draw puts down. */
	static final class MarkerCounter extends ItemView {
		int markers;

		@Override
		public void drawItem(ScalableBitmap bitmap, int i, int j, int topLeft) {
			if (bitmap != null && bitmap.getWidth() == 20 && bitmap.getHeight() == 28)
				markers++;
		}
	}

	/** Keeps the texts a view draws. */
	static final class TextCanvas extends Canvas {
		/**
		 * Text is recorded and not drawn.
		 */
		final List<String> texts = new ArrayList<String>();

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}
	}

	@Before
	public void openMap() throws Exception {
		// The map's loaders and the store are one per process; each test starts from the files.
		for (Class<?> c : new Class<?>[] { MapConfig.class, MapGroupList.class, LevelMap.class,
				NodeList.class, ColorConfig.class, RouteLoader.class, BlobStore.class }) {
			// Each class must keep a static field named "instance"; renaming it makes this throw
			// NoSuchFieldException.
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		Robolectric.buildActivity(TestApp.class).setup();
		Workflow.start("/sv/sample/w.xml", "/sv/sample/p.xml", "/sv/sample/d.bin", "sample");
		// State 9 must start ExirMapPage; open checks this.
		Workflow.getInstance().runState(9, null);
		map = open(ExirMapPage.class);
	}

	@After
	public void stopMap() {
		// Stops the map thread so it does not keep running into the next test.
		map.mapView.pauseTracking();
	}

	private static <T extends Activity> T open(Class<T> page) {
		// Runs the queued main-thread work so the started intent is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	/** Waits for the map thread to come to rest on the node with this id. */
	private Node waitForSelected(int id) throws InterruptedException {
		// Up to 500 tries 20 ms apart, about 10 seconds.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Object selected = map.mapView.getSelected();
			// the popup is up once the centre reached the point and the thread has drawn it
			if (selected instanceof Node && ((Node) selected).id == id && map.mapView.redrawPending
					&& !map.mapView.hasSelection
					&& map.mapView.centerX == ((Node) selected).position.point.x
					&& map.mapView.centerY == ((Node) selected).position.point.y)
				return (Node) selected;
			Thread.sleep(20);
		}
		throw new AssertionError("map did not stop on point " + id);
	}

	private static int indexOf(int id) {
		return NodeList.getInstance().getNodes().indexOf(NodeList.getInstance().findById(id));
	}

	@Test
	public void mapShowsOneMarkerPerRowNamesTheCentreAndSendsDetails() throws Exception {
		assertEquals(2, NodeList.getInstance().count);
		// x = width * (lon - W) / (E - W), y = height * (N - lat) / (N - S) over 1024 x 1024
		Node azadi = NodeList.getInstance().findById(1);
		assertEquals(389, azadi.position.point.x);
		assertEquals(771, azadi.position.point.y);
		Node milad = NodeList.getInstance().findById(2);
		assertEquals(771, milad.position.point.x);
		assertEquals(194, milad.position.point.y);
		// defaultPointId is 2: the map scrolls there and names the point in its popup
		waitForSelected(2);
		TextCanvas canvas = new TextCanvas();
		map.menuView.draw(canvas);
		assertTrue(canvas.texts.toString(), canvas.texts.contains("Milad Tower"));

		// setZoom takes the node's index in NodeList, not its id.
		map.setZoom(indexOf(1));
		map.refresh();
		waitForSelected(1);
		// Item 7 stores the selected point's id in $pointId and shows it in a toast.
		shadowOf(map).clickMenuItem(7);
		assertEquals("1", Workflow.getInstance().getVariable("$pointId").getValue());
		assertEquals("1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void zoomBarStepsThroughTheLevelsAndADragPans() throws Exception {
		waitForSelected(2);
		// The zoom bar is pressed at x = 5, 5 pixels from the viewport's top and bottom.
		int barTop = 5, barBottom = map.mapView.getViewport().height - 5;
		// the bottom half zooms out down to level 1, the top half in up to level 3
		for (int i = 0; i < 3; i++)
			map.pointerPressed(5, barBottom);
		assertEquals(1, map.mapView.zoomLevel);
		// getScale takes a 0-based index; the scale doubles per level: 0.25, 0.5, 1.0.
		assertEquals(0.25, map.mapView.getScale(map.mapView.zoomLevel - 1), 0);
		for (int i = 0; i < 3; i++)
			map.pointerPressed(5, barTop);
		assertEquals(3, map.mapView.zoomLevel);
		assertEquals(1.0, map.mapView.getScale(map.mapView.zoomLevel - 1), 0);
		map.pointerPressed(5, barBottom);
		assertEquals(2, map.mapView.zoomLevel);
		assertEquals(0.5, map.mapView.getScale(map.mapView.zoomLevel - 1), 0);

		// a 100 pixel drag to the left at scale 0.5 moves the centre 200 map units right
		int x = map.mapView.centerX, y = map.mapView.centerY;
		map.pointerPressed(200, 300);
		map.pointerReleased(100, 300);
		// The pan is applied on the map thread, so this polls for up to about 10 seconds.
		for (int i = 0; i < 500 && map.mapView.centerX != x + 200; i++)
			Thread.sleep(20);
		assertEquals(x + 200, map.mapView.centerX);
		assertEquals(y, map.mapView.centerY);
	}

	@Test
	public void searchListsMatchingTitlesAndAPickCentresTheMap() throws Exception {
		map.setZoom(indexOf(1));
		map.refresh();
		waitForSelected(1);
		AndroidSResultPage result = search("Tower");
		ListView list = (ListView) result.findViewById(ViewIds.LIST);
		assertEquals(1, list.getAdapter().getCount());
		// Picking row 0 closes the result page and centres the map on point 2.
		list.performItemClick(null, 0, 0);
		assertTrue(result.isFinishing());
		waitForSelected(2);

		// no title holds the text, and a public point (no info) is passed over
		Node gate = new Node();
		gate.type = Node.TYPE_PUBLIC;
		NodeList.getInstance().add(gate);
		list = (ListView) search("zzz").findViewById(ViewIds.LIST);
		assertEquals(0, list.getAdapter().getCount());
	}

	private AndroidSResultPage search(String text) {
		shadowOf(map).clickMenuItem(4);
		AndroidSearchPage form = open(AndroidSearchPage.class);
		((EditText) find(form.getWindow().getDecorView(), EditText.class)).setText(text);
		shadowOf(form).clickMenuItem(1);
		return open(AndroidSResultPage.class);
	}

	/**
	 * Depth-first search that returns the first view of the type, or null.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void groupEditorSavesTheZoomStepsAndTheMapFollows() throws Exception {
		waitForSelected(2);
		// Paused so the count below is not changed mid-draw by the map thread.
		map.mapView.pauseTracking();
		MarkerCounter before = new MarkerCounter();
		map.mapView.draw(before);
		assertEquals(1, before.markers);

		shadowOf(map).clickMenuItem(6);
		AllGroupsEditPage editor = open(AllGroupsEditPage.class);
		MapGroup points = MapGroupList.load().findByName("Sample points");
		int row = MapGroupList.load().getAllRecords().indexOf(points);
		((SpinnerField) editor.form.itemAt(row)).spinner.setSelection(0);
		shadowOf(editor).clickMenuItem(1);

		// A new MapGroupList reads the stored groups, not the loaded instance.
		assertFalse(new MapGroupList().containsStep(points.groupId, 1));
		map.mapView.pauseTracking();
		MarkerCounter after = new MarkerCounter();
		map.mapView.draw(after);
		assertEquals(0, after.markers);
	}

	@Test
	public void groupsReadBackFromTheStoreKeepTheirIconPathsWhenSavedAgain() throws Exception {
		// the first start stored the groups from the map file; the next start reads them back
		map.mapView.pauseTracking();
		openMap();
		shadowOf(map).clickMenuItem(6);
		shadowOf(open(AllGroupsEditPage.class)).clickMenuItem(1);

		// the map file's groups carry icon file names; the service's own group has none
		int groupId = MapGroupList.load().findByName("Gates").groupId;
		// The icon path is built from the group id.
		assertEquals("/ps/i/" + groupId + ".bin", ((MapGroup) new MapGroupList().getRecord(groupId)).iconPath);
	}
}
