package sama.framework.ui.list;

import java.util.Vector;

import sama.framework.datepicker.FormElement;

/**
 * This class represents item list .
 * 
 */
public class ItemList {
	/**
	 * Set whenever an item is added.
	 */
	private boolean dirty = true;

	private Vector items = null;
	public int selectedIndex = 0;

	public ItemList() {
	}

	public ItemList(byte flag) {
	}
	
	/**
	 * Assumes at least one item was added; with no items the Vector is null and this throws, and
	 * selectedIndex is not checked against size.
	 */
	public final FormElement selectedItem(){
		return (FormElement) items.elementAt(selectedIndex);
	}
	
	public final FormElement itemAt(final int index){
		return (items == null) ? null : (FormElement) items.elementAt(index);
	}
	
	public final void addItem(FormElement item){
		if(items == null) 
			items = new Vector(); 
		items.addElement(item);
		this.dirty = true;
	}

	public int size() {
		return (items == null) ? 0 : items.size();
	}

	/**
	 * Selects the last item whose index equals the given id, or the first item
	 * when none matches.
	 */
	public final void selectById(int id) {
		// Unlike size(), this has no null guard, so calling it before any addItem throws.
		int count = items.size();
		selectedIndex = 0;
		for(int i = 0; i < count; i++) {
			FormElement fe = (FormElement) items.elementAt(i);
			if(id == fe.index){
				selectedIndex = i;
			}
		}
		
	}
}
