/*
 * Keeps TextEntry rows for a ListView in their own vector, apart from the items inherited from
 * ItemList, and size counts these rows. selectRow stores the index and moves the list's selection.
 * The static fields are shared by every instance, and the list adapters read focusable as their
 * label color.
 */
package sama.framework.ui.list;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Vector;

import sama.framework.app.Command;
import sama.framework.ui.model.TextEntry;

/**
 * This class represents list view .
 * 
 */
public final class ListViewModel extends ItemList implements Command {

	private boolean enabled = false;
	private Vector rows = new Vector();

	private ListView listView;
	private int selected;
	public int selectedColumn;
	public static boolean hasFocus;
	/**
	 * Read by ListItemAdapter and ImageListAdapter as the label RGB, with the alpha forced opaque
	 * there.
	 */
	public static int focusable;
	public int position;

	public ListViewModel(ListView lv) {
		super((byte) 0);
		listView = lv;
	}

	public final void setAdapter(ArrayAdapter adapter){
		this.listView.setAdapter(adapter);
	}
	public final void addRow(TextEntry row) {
		rows.addElement(row);
	}

	public final void setEnabled(boolean b) {
		this.enabled = b;
	}

	@Override
	public final int size() {
		return (rows == null) ? 0 : rows.size();
	}

	public final TextEntry selectedRow() {
		// Returns null when the stored selection is at or beyond the row count.
		return (rows == null || rows.size() <= selected) ? null
				: (TextEntry) rows.elementAt(selected);
	}
	
	public static int visibleCount;

	public final TextEntry rowAt(int index) {
		return (rows == null) ? null : (TextEntry) rows.elementAt(index);
	}
	
	public final void enableFocus(){
			// Lets focusable child views inside rows take focus instead of only the row itself.
			this.listView.setItemsCanFocus(true);
	}
	
    public final void selectRow(int position){
		this.selected = position;
		this.listView.setSelection(position);
    }
	
}
