/*
 * Keeps ImageEntry cells for a GridView in their own vector, apart from the items inherited from
 * ItemList. size counts these cells, so adapters built from this model size themselves by the cell
 * count. setAdapter hands the adapter to the wrapped grid. selectCell stores the index and moves
 * the grid's selection, and selectedCell later reads that stored index back.
 */
package sama.framework.ui.list;

import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.Vector;

import sama.framework.app.Command;
import sama.framework.ui.model.ImageEntry;

public final class GridViewModel extends ItemList implements Command {

	private boolean enabled = false;
	private Vector cells = new Vector();

	private GridView gridView;
	private int selected;
	public int selectedColumn;

	public GridViewModel(GridView gv) {
		// The byte constructor of ItemList does nothing, so the inherited items vector stays null
		// until addItem is called.
		super((byte) 0);
		this.gridView = gv;
	}
	
	public final void setAdapter(ArrayAdapter adapter){
		this.gridView.setAdapter(adapter);
	}
	public final void addCell(ImageEntry cell) {
		cells.addElement(cell);
	}

	@Override
	public final int size() {
		return (cells == null) ? 0 : cells.size();
	}

	public final ImageEntry selectedCell() {
		// Returns null when the stored selection is at or past the end, e.g. selected 3 with only
		// 3 cells.
		return (cells == null || cells.size() <= selected) ? null
				: (ImageEntry) cells.elementAt(selected);
	}

	public int visibleCount;

	public final ImageEntry cellAt(int index) {
		return (cells == null) ? null : (ImageEntry) cells.elementAt(index);
	}
	
    public final void selectCell(int position){
		// The index is stored before the view is told, so selectedCell reflects the call even if
		// the grid clamps its own selection.
		this.selected = position;
		this.gridView.setSelection(position);
    }
	
}
