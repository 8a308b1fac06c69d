/*
 * Non-opaque activity that shows a GridView of images. On creation it sets the grid layout and
 * registers itself as the item click listener. It wraps the grid in a GridViewModel and gives the
 * model an ImageListAdapter built on it. On a tap it selects the tapped cell in the model, copies
 * the model's selection fields, and runs a script line made from the selected cell's id and text.
 */
package sama.framework.app.transparentPortlet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalvilia.LayoutIds;
import com.dalvilia.ViewIds;

import sama.framework.script.ScriptLine;
import sama.framework.ui.list.GridViewModel;
import sama.framework.ui.list.ImageListAdapter;
import sama.framework.utils.Rect;

public class TransparentGalleryPortlet extends TransparentPortlet implements AdapterView.OnItemClickListener {
	protected boolean changed;
	protected short[] data;		
	protected GridViewModel controller;
	/**
	 * Written on each tap from the model; not read in this class.
	 */
	private int selectedRow;
	private int selectedColumn;
	
	public TransparentGalleryPortlet() {
		super('\0');
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		// Cleared before the base onCreate runs.
		opaque = false;
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.GRIDVIEW);
		
		// Initialize grid view and set up appropriate adapter
		GridView gridView = (GridView) findViewById(ViewIds.GALLERY);
		gridView.setOnItemClickListener(this);
		// The model wraps the grid, and the adapter is built over that same model, so the adapter
		// and the click handler share one selection state.
		controller = new GridViewModel(gridView);
		
		ImageListAdapter adapter = new ImageListAdapter(this, controller);
		controller.setAdapter(adapter);
		// Runs only after the adapter is in place.
		finishSetup();
	}	
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long itemID) {
		// selectCell must run first, because the fields read below and selectedCell reflect the
		// model only after it updates.
		controller.selectCell(position);
		selectedRow = controller.visibleCount;
		selectedColumn = controller.selectedColumn;
		// The script is built from the selected cell, which selectCell has just set to the tapped one.
		runScript(new ScriptLine(controller.selectedCell().id, controller.selectedCell().toString()));
	}

	@Override
	public final int getStyle() { return 0; }

	@Override
	protected final Rect getBounds() { return null; }
}
