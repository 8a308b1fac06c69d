package sama.framework.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.util.Vector;

import app.drawing.ItemView;
import app.drawing.ScalableBitmap;
import connectivity.IntentExtraReader;
import connectivity.TextDecoder;
import connectivity.ViewPortlet;
import sama.framework.app.menu.EmptyMenuItem;
import sama.framework.script.ScriptLine;

/**
 * The base of every page: an Activity that holds its commands, an optional attached screen and
 * the hooks its subclasses fill in.
 */
public class Portlet extends Activity implements Runnable {

	/**
	 * The commands of the page and the last command that reached it.
	 */
	public static final class State {
		/**
		 * Commands in menu order. addCommand puts position 0 first and appends everything else.
		 */
		public Vector items = new Vector();
		/**
		 * Set by runScript before the command is handled.
		 */
		public ScriptLine currentEvent;
	}

	/**
	 * The picture of the page's drawing surface.
	 */
	public static final class CanvasState {
		public ScalableBitmap bitmap;
	}

	public State state = new State();
	public CanvasState canvasState;
	public ViewPortlet viewPortlet;
	public IntentExtraReader intentReader;
	public AppViewer appViewer;
	public ScriptLine closeCommand;
	/**
	 * created becomes true only after every setup hook in initialize has run.
	 */
	public boolean showHeader = true, showFooter = true, opaque = true, created;
	public int screenWidth, screenHeight, themeColor;

	private ScriptLine defaultCommand;
	private ItemView canvas;
	private boolean initialized;

	public Portlet() {
	}

	// ------------------- LIFECYCLE

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Goes through initialize so that restoreState(Bundle) shares the same once-only path.
		initialize(savedInstanceState);
	}

	/**
	 * Creates the activity, makes it the current page and runs the page hooks once.
	 */
	protected void initialize(Bundle savedInstanceState) {
		// A second call, from onCreate or restoreState(Bundle), returns here, so super.onCreate
		// and the hooks run at most once per page.
		if (initialized)
			return;
		initialized = true;
		super.onCreate(savedInstanceState);
		// The page is listed as current before the hooks run, so they can reach it through
		// AppViewer.
		AppViewer.getInstance().addPortlet(this);
		screenWidth = AppViewer.getScreenWidth();
		screenHeight = AppViewer.getScreenHeight();
		// A screen set before creation is only attached now; attachPortlet just keeps the
		// reference until then.
		if (viewPortlet != null)
			viewPortlet.attachPortlet(this);
		// Hook order: commands, layout, after-layout, setup, render. Later hooks may rely on the
		// earlier ones.
		initCommands();
		buildLayout();
		afterLayout();
		setup();
		render();
		created = true;
	}

	protected void restoreState(Bundle savedInstanceState) {
		initialize(savedInstanceState);
	}

	public void restoreState(ViewPortlet screen) {
		attachPortlet(screen);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onPageShown();
	}

	@Override
	protected void onDestroy() {
		// Unlisting on destroy makes the page below the current one again.
		AppViewer.getInstance().removePortlet(this);
		super.onDestroy();
	}

	protected void initCommands() {
	}

	protected void buildLayout() {
	}

	protected void afterLayout() {
	}

	protected void setup() {
	}

	protected void render() {
	}

	protected void onClose() {
	}

	protected void finishSetup() {
		// Makes Android rebuild the options menu from state.items.
		invalidateOptionsMenu();
	}

	public void run() {
	}

	public void release() {
	}

	public void close() {
		// Only close runs onClose; goBack, closePage and dismiss just finish.
		onClose();
		finish();
	}

	public void goBack() {
		finish();
	}

	public void closePage() {
		finish();
	}

	public void dismiss() {
		finish();
	}

	// ------------------- SCREENS

	/**
	 * Keeps the screen that wraps this page's content; it is attached when the page is created.
	 */
	public void attachPortlet(ViewPortlet screen) {
		viewPortlet = screen;
		// Before creation only the reference is kept; initialize attaches it later.
		if (initialized)
			screen.attachPortlet(this);
	}

	public void setScreen(ViewPortlet screen) {
		attachPortlet(screen);
	}

	/**
	 * With a screen attached, the layout goes into the screen's container.
	 */
	@Override
	public void setContentView(int layoutResID) {
		if (viewPortlet != null && viewPortlet.getContainer() != null) {
			ViewGroup container = viewPortlet.getContainer();
			// Clearing first makes each call replace the content instead of stacking layouts.
			container.removeAllViews();
			getLayoutInflater().inflate(layoutResID, container, true);
		} else
			super.setContentView(layoutResID);
	}

	public ArrayAdapter createAdapter(String[] data) {
		if (viewPortlet != null)
			return viewPortlet.createAdapter(data);
		return new ArrayAdapter(this, android.R.layout.simple_list_item_1, data);
	}

	public IntentExtraReader getExtras() {
		return new IntentExtraReader(getIntent());
	}

	// ------------------- COMMANDS

	/**
	 * Adds a command to the page's menu; position 0 is the left key, 1 the right.
	 */
	public void addCommand(ScriptLine command, int position) {
		// Position 0 goes to the front. Any other value appends, so 2 or -1 behave like 1.
		if (position == 0)
			state.items.insertElementAt(command, 0);
		else
			state.items.addElement(command);
		commandsChanged();
	}

	public void setSoftKey(ScriptLine command) {
		addCommand(command, 1);
	}

	public void setDefaultCommand(ScriptLine command) {
		defaultCommand = command;
	}

	public void setDefaultCommandId(int id) {
		// A placeholder with empty text, kept only for its index.
		defaultCommand = new ScriptLine(id, new short[0]);
	}

	public int getSelectedIndex() {
		// -1 when no default command is set.
		return defaultCommand == null ? -1 : defaultCommand.getIndex();
	}

	private void commandsChanged() {
		// The menu is refreshed both in the screen's container and in Android's options menu.
		if (viewPortlet != null && viewPortlet.getContainer() != null)
			viewPortlet.setItems(menuItems());
		invalidateOptionsMenu();
	}

	private Vector menuItems() {
		Vector items = new Vector();
		for (int i = 0; i < state.items.size(); i++) {
			ScriptLine sl = (ScriptLine) state.items.elementAt(i);
			items.addElement(new EmptyMenuItem(sl.getIndex(), sl.toText()));
		}
		return items;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < state.items.size(); i++) {
			ScriptLine sl = (ScriptLine) state.items.elementAt(i);
			// Item id is the command's index and order is its list position; findCommand maps the
			// id back.
			menu.add(Menu.NONE, sl.getIndex(), i, sl.toText());
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ScriptLine sl = findCommand(item.getItemId());
		// An id with no listed command still runs, as a new line built from the item's id and
		// title.
		runScript(sl != null ? sl : new ScriptLine(item.getItemId(), String.valueOf(item.getTitle())));
		return true;
	}

	private ScriptLine findCommand(int id) {
		for (int i = 0; i < state.items.size(); i++) {
			ScriptLine sl = (ScriptLine) state.items.elementAt(i);
			// With equal indexes, the first listed command wins.
			if (sl.getIndex() == id)
				return sl;
		}
		return null;
	}

	public void runScript(ScriptLine sl) {
		// Recorded before handling, so onCommand can read state.currentEvent.
		state.currentEvent = sl;
		onScriptLine(sl);
	}

	public void onScriptLine(ScriptLine sl) {
		onCommand(sl);
	}

	public void onCommand(ScriptLine command) {
	}

	public void handleCommand(ScriptLine command) {
		onCommand(command);
	}

	public void handleScriptLine(ScriptLine sl) {
		onScriptLine(sl);
	}

	// ------------------- MESSAGES

	public void showMessage(String message) {
		showStatus(message);
	}

	public void setPageTitle(String title) {
		showMessage(title);
	}

	public void setCaption(String caption) {
		setTitle(caption);
	}

	public void showError(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void displayMessage(String message) {
		showMessage(message);
	}

	/**
	 * Shows the text on the page itself, in its screen's message line or else as a toast, whatever
	 * a subclass does with showMessage.
	 */
	public void showStatus(String message) {
		// Falls back to a long toast when there is no screen container.
		if (viewPortlet != null && viewPortlet.getContainer() != null)
			viewPortlet.showMessage(message);
		else
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	// Wait-page protocol of the framework's pages drawn without Android views; onResume calls
	// onPageShown.
	public void onPageShown() {
	}

	public void receiveText(short[] text) {
	}

	protected void showText(short[] text) {
		// Goes through showMessage, so a subclass override of it also sees decoded text.
		showMessage(TextDecoder.decode(text).toString());
	}

	protected void showTransparentText(short[] text) {
		showText(text);
	}

	protected void processRequest(short[] text) {
	}

	public void postRequest(short[] text) {
	}

	protected void requestGet(short[] text) {
	}

	public void showConnectingStatus() {
	}

	// ------------------- DRAWING

	/**
	 * The view the page draws on, made the content on first use.
	 */
	public ItemView getCanvas() {
		// Created once. setContentView is posted to the UI thread so this can be called from any
		// thread, and the view is returned before it is shown.
		if (canvas == null) {
			final ItemView view = new ItemView();
			canvas = view;
			runOnUiThread(new Runnable() {
				public void run() {
					setContentView(view);
				}
			});
		}
		return canvas;
	}

	public void paintContent() {
	}

	public void invalidateView() {
		// postInvalidate may be called from any thread. Before the first getCanvas there is
		// nothing to redraw.
		if (canvas != null)
			canvas.postInvalidate();
	}

	public void refresh() {
		invalidateView();
	}

	public void completeLayout() {
	}

	public void finishRendering() {
	}

	public int getStyle() {
		return 0;
	}

	public int getViewWidth() {
		return AppViewer.getScreenWidth();
	}

	public int getViewHeight() {
		return AppViewer.getScreenHeight();
	}

	public int getScreenWidth() {
		return getViewWidth();
	}

	public int getScreenHeight() {
		return getViewHeight();
	}

	public int getTopOffset() {
		return 0;
	}

	// Pointer calls of the pages drawn without Android views; none is consumed by default.
	public boolean pointerPressed(int x, int y) {
		return false;
	}

	public boolean pointerDragged(int x, int y) {
		return false;
	}

	public boolean pointerReleased(int x, int y) {
		return false;
	}

	public boolean pointerDown(int x, int y) {
		return false;
	}

	public boolean pointerDrag(int x, int y) {
		return false;
	}

	public boolean onPointerPressed(int x, int y) {
		return false;
	}

	public boolean onPointerReleased(int x, int y) {
		return false;
	}
}
