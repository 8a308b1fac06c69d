/*
 * The base page for the interactive map. It owns the MapRenderer, turns touches into zooming,
 * dragging and ring-menu actions, and opens the search, group-edit and point-list pages from menu
 * choices. isDataAvailable loads the MapConfig that rebuildMap needs to build the renderer, so it
 * must run first. onTouchEvent forwards down and up events to pointerPressed and pointerReleased,
 * which share the touch-down and map-offset fields to work out a drag. Subclasses supply
 * openPointList and isSelectable.
 */
package bookmap.pages;

import android.view.MotionEvent;

import bookmap.map.MapRenderer;
import bookmap.map.MenuView;
import bookmap.map.RingMenu;
import bookmap.map2.MapConfig;
import bookmap.map2.Node;
import bookmap.map2.NodeList;

import connectivity.NamedValue;
import connectivity.TextDecoder;

import exir.util.DebugLog;

import java.util.Vector;

import sama.framework.app.AppConfig;
import sama.framework.app.AppSettings;
import sama.framework.app.AppViewer;
import sama.framework.app.Command;
import sama.framework.app.Portlet;
import sama.framework.graphics.BitmapUtils;
import sama.framework.utils.Rect;
import sama.framework.script.ScriptLine;

public abstract class MapViewerPage extends Portlet implements Command {
	/**
	 * Set to the newest page by the constructor.
	 */
	private static MapViewerPage instance = null;
	protected MapRenderer mapView;
	protected MenuView menuView;
	public boolean mapReady;
	public Portlet returnPage;
	/**
	 * The touch-down position and the map centre, both saved by pointerPressed; pointerReleased
	 * uses them to work out where a drag scrolls to. All four are -1 until the first press.
	 */
	private int touchDownX;
	private int touchDownY;
	private int mapOffsetX;
	private int mapOffsetY;
	private MapConfig dataStore;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Set once a horizontal swipe during tracking has scrolled; it blocks further swipe scrolls
	 * until a later press clears it.
	 */
	private boolean panning;
	private int shiftX;
	private int shiftY;

	public MapViewerPage() {
		this.mapReady = false;
		this.touchDownX = -1;
		this.touchDownY = -1;
		this.mapOffsetX = -1;
		this.mapOffsetY = -1;
		this.shiftX = 0;
		this.shiftY = 0;
		instance = this;
	}

	@Override
	public void onCommand(ScriptLine command) {
		// Acts on a menu choice when the renderer is tracking, or on Android whenever a real
		// command arrives. Otherwise a tap starts tracking, unless something is already selected.
		if ((this.mapView.isTracking()) || (AppConfig.androidMode && command != null)) {
			int selectedIndex = this.mapView.getTrackingValue();
			// On Android the command index replaces the renderer's tracking value.
			if ((command != null) && (AppConfig.androidMode)) {
				selectedIndex = command.getIndex();
			}
			DebugLog.print("selectedIndex : " + selectedIndex);
			if (this.mapView.isTracking()) {
				this.mapView.stopTracking();
			}
			// Clears the selection and the pending redraw and pauses tracking before the chosen
			// item is handled.
			this.mapView.hasSelection = false;
			this.mapView.redrawPending = false;
			this.mapView.pauseTracking();
			if (selectedIndex == RingMenu.ITEM_FIRST) {
				this.mapView.startThread();
			} else if (selectedIndex == RingMenu.ITEM_FOURTH) {
				this.mapView.clearRoute();
				this.mapView.draw(this.menuView);
				this.mapView.startThread();
			} else if (selectedIndex == RingMenu.ITEM_SEVENTH) {
				AllGroupsEditPage allGroupEdit = new AllGroupsEditPage(this);
				AppViewer.show(allGroupEdit, this, null);
			} else if (selectedIndex == RingMenu.ITEM_EIGHTH) {
				Object selectedObj = this.mapView.getSelected();
				// With nothing selected, or with the MapConfig selected, the renderer restarts. A
				// selected node restarts it only when isSelectable rejects the node's id.
				if ((selectedObj != null)
						&& ((selectedObj.getClass() != MapConfig.class))) {
					int nodeId = ((Node) selectedObj).id;
					if (!isSelectable(nodeId)) {
						this.mapView.startThread();
					}
				} else {
					this.mapView.startThread();
				}
			} else if (selectedIndex == RingMenu.ITEM_FIFTH) {
				short[] title = new short[] { 149, 122, 156, 148, 64, -2, 165,
						48, 68, -2, 71, 82, 168, 69, -2, 59, 168 };
				// On Android, the search page gets the decoded title as its "title" extra;
				// otherwise SearchPointsPage gets the raw glyph array.
				if (AppConfig.androidMode) {
					Vector args = new Vector();
					NamedValue titleValue = new NamedValue("title",
							TextDecoder.decode(title).toString());
					args.addElement(titleValue);
					AppViewer.show(new AndroidSearchPage(), this, args);
				} else {
					new SearchPointsPage(title, this);
				}
			} else if (selectedIndex == RingMenu.ITEM_SIXTH) {

				openPointList();
			} else {
				this.mapView.stopTracking();
			}
		} else {
			if (!this.mapView.hasSelection) {
				this.mapView.startTracking();
			}
		}
	}

	public abstract void openPointList();

	public abstract boolean isSelectable(int nodeId);

	@Override
	public final boolean pointerPressed(int x, int y) {
		// The top half of the viewport zooms in and the bottom half zooms out, but only while the
		// renderer is not tracking.
		Rect viewport = this.mapView.getViewport();
		Rect zoomInZone = new Rect(viewport.x, viewport.y,
				viewport.width, viewport.height / 2);
		Rect zoomOutZone = new Rect(viewport.x, viewport.height / 2,
				viewport.width, viewport.height);
		// A 100 by 30 strip at the bottom centre, scaled by AppSettings.scale. For example, at
		// scale 2 on a 480 by 800 screen it spans x 140 to 340 and y 740 to 800.
		Rect centerControlZone = new Rect(this.screenWidth / 2 - 50 * AppSettings.scale,
				this.screenHeight - 30 * AppSettings.scale, 100 * AppSettings.scale,
				30 * AppSettings.scale);

		// On Android the strip is empty, so it never matches a touch.
		if (AppConfig.androidMode)
			centerControlZone = new Rect(0, 0, 0, 0);
		// The press is handled here only when the base class did not handle it.
		if (!super.pointerPressed(x, y)) {
			if (this.mapView.isTracking()) {
				if (this.panning) {
					this.mapView.pauseTracking();
				}
				// While tracking, a press in a 30 by 100 zone near the bottom centre sends a null
				// command, which onCommand treats as a ring-menu choice.
				Rect menuZone = new Rect(this.screenWidth / 2 - 15 * AppSettings.scale,
						this.screenHeight - 90 * AppSettings.scale,
						30 * AppSettings.scale, 100 * AppSettings.scale);
				if (menuZone.contains(x, y)) {
					onCommand(null);
					return true;
				}
				this.panning = false;
			} else if (centerControlZone.contains(x, y)) {
				this.mapView.startTracking();
				this.mapView.clearSelected();
				return true;
			}
			// When no zone matched, the touch point and the map centre are saved as the start of a
			// drag.
			if ((zoomInZone.contains(x, y))
					&& (!this.mapView.isTracking())) {
				this.mapView.zoomIn();
			} else if ((zoomOutZone.contains(x, y))
					&& (!this.mapView.isTracking())) {
				this.mapView.zoomOut();
			} else if ((this.mapView.redrawPending)
					&& (this.mapView.hitsModal(x, y))) {
				onCommand(null);
			} else {
				this.mapOffsetX = this.mapView.centerX;
				this.mapOffsetY = this.mapView.centerY;
				this.touchDownX = x;
				this.touchDownY = y;
			}
		}
		return true;
	}

	@Override
	public final boolean pointerReleased(int x, int y) {
		if (!super.pointerReleased(x, y)) {
			// While tracking, a horizontal move of more than 10 pixels scrolls once: code 4 for a
			// move right, code 8 for a move left.
			if (this.mapView.isTracking()) {
				if (!this.panning)
					if (x - this.touchDownX > 10) {
						this.panning = true;
						this.mapView.scroll(4);
					} else if (x - this.touchDownX < -10) {
						this.panning = true;
						this.mapView.scroll(8);
					}
			} else {
				Rect viewport = this.mapView.getViewport();
				Rect zoomInZone = new Rect(viewport.x, viewport.y,
						viewport.width, viewport.height / 2);
				Rect zoomOutZone = new Rect(viewport.x, viewport.height / 2,
						viewport.width, viewport.height);
				// A release counts as the end of a drag only if it falls outside both zoom zones
				// and outside a pending modal.
				if (((!zoomInZone.contains(x, y)) || (this.mapView
						.isTracking()))
						&& ((!zoomOutZone.contains(x, y)) || (this.mapView
								.isTracking()))
						&& ((!this.mapView.redrawPending) || (!this.mapView
								.hitsModal(x, y)))) {
					// The screen drag is divided by the current zoom's scale and added to the
					// centre saved at the press. For example, a drag from x 300 to x 200 at scale
					// 2 sets the target 50 units right of the saved centre.
					float scale = (float) this.mapView.getScale(this.mapView.zoomLevel - 1);
					int targetX = (int) ((this.touchDownX - x) / scale + this.mapOffsetX);
					int targetY = (int) ((this.touchDownY - y) / scale + this.mapOffsetY);
					this.mapView.setScrollTarget(targetX, targetY);
				}
			}
		}
		return true;
	}

	/**
	 * Tile images are freed and a collection is requested before the new index is selected.
	 */
	public final void setZoom(int zoomLevel) {
		this.mapView.recycleTiles();
		System.gc();
		this.mapView.selectIndex(zoomLevel);
	}

	/**
	 * Replaces the renderer with one sized to the screen, then applies the configured default
	 * point. A positive id selects that node if it is found, 0 scrolls to the root node, and a
	 * negative id leaves the view as built.
	 */
	public final void rebuildMap() {
		if (this.mapView != null)
			this.mapView.clearMarkers();
		this.screenWidth = AppViewer.getScreenWidth();
		this.screenHeight = AppViewer.getScreenHeight();
		this.mapView = null;
		System.gc();
		this.mapView = new MapRenderer(this.menuView, new Rect(0, 0,
				this.screenWidth, this.screenHeight), this.dataStore);

		int i = this.dataStore.defaultPointId;
		if (i > 0) {
			Node node = NodeList.getInstance().findById(i);
			if (node != null)
				this.mapView.select(node);
		} else if (i == 0) {
			this.mapView.setScrollTarget(this.dataStore.rootNode.position.point.x,
					this.dataStore.rootNode.position.point.y);
		}
		// Sets a default command with index 1 and an empty label, hides the header and footer, and
		// marks the map ready.
		setDefaultCommand(new ScriptLine(1, new short[0]));
		this.showHeader = false;
		this.showFooter = false;
		this.mapReady = true;
	}

	@Override
	public final void paintContent() {
		this.mapView.draw(this.menuView);
	}

	/**
	 * Points the image loader at this page's assets, where the map's tiles, markers and controls
	 * are read from.
	 */
	protected final void initMap() {
		BitmapUtils.assets = getAssets();
	}

	public final boolean isDataAvailable() {
		// Caches MapConfig in dataStore, which rebuildMap reads.
		this.dataStore = MapConfig.getInstance();
		return this.dataStore.loaded;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		// Only down and up events are handled, so move events are ignored and a drag takes effect
		// only on release.
		if (action == MotionEvent.ACTION_DOWN)
			pointerPressed(x, y);
		else if (action == MotionEvent.ACTION_UP)
			pointerReleased(x, y);
		return true;
	}

	/**
	 * Restarts the renderer's thread; other pages call this after they change groups or finish a
	 * search.
	 */
	public final void refresh() {
		this.mapView.startThread();
	}

}
