/*
 * Non-opaque activity that shows a ListView. On creation it sets the list layout and registers
 * itself for item clicks. It wraps the list in a ListViewModel and calls the onListReady hook. It
 * then installs a ListItemAdapter, turns on focus, and calls finishSetup. On a tap it selects the
 * row in the model and runs a script line made from the selected row's id and text.
 */
package sama.framework.app.transparentPortlet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.drawing.ItemView;

import com.dalvilia.LayoutIds;
import com.dalvilia.ViewIds;

import sama.framework.script.ScriptLine;
import sama.framework.ui.list.ListItemAdapter;
import sama.framework.ui.list.ListViewModel;
import sama.framework.utils.Rect;

public class TransparentListPortlet extends TransparentPortlet implements AdapterView.OnItemClickListener {
	protected boolean changed;
	protected short[] data;
	protected ListViewModel controller;
	/**
	 * Written on each tap from the model's position and selectedColumn; not read in this class.
	 */
	private int selectedRow;
	private int selectedColumn;
	
	public TransparentListPortlet() {
		super('\0');
	};

	protected final void buildList(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.LISTVIEW);
		
		// Initialize list view and hand it to the controller
		ListView listView = (ListView) findViewById(ViewIds.LIST);
		listView.setOnItemClickListener(this);
		controller = new ListViewModel(listView);
		// The hook runs before any adapter is set, so a subclass sees the model but not yet its
		// rows.
		onListReady(controller);
		// Passes null; the base setupAdapter never reads its argument, while an override may use
		// it.
		setupAdapter(null);
		finishSetup();
	}
	
	/**
	 * Builds the adapter over the same model that handles clicks. Focus is enabled only after the
	 * adapter is attached.
	 */
	protected void setupAdapter(ItemView itemView) {
		ListItemAdapter adapter = new ListItemAdapter(this, controller);
		controller.setAdapter(adapter);
		controller.enableFocus();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long itemID) {
		// selectRow must run first so that position, selectedColumn and selectedRow reflect the
		// tapped row.
		controller.selectRow(position);
		selectedRow = controller.position;
		selectedColumn = controller.selectedColumn;
		runScript(new ScriptLine(controller.selectedRow().id, controller.selectedRow().toString()));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cleared before buildList reaches the base onCreate.
		opaque = false;
		buildList(savedInstanceState);
	}
	
	/**
	 * Empty by default; override to configure the model before the adapter is installed.
	 */
	protected void onListReady(ListViewModel list) { }

	@Override
	public final int getStyle() { return 0; }

	@Override
	protected Rect getBounds() { return null; }
}
