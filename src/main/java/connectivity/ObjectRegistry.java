/*
 * Stores objects under integer ids that rise from 1, in one shared instance. register returns the
 * id, and take hands the object back once and removes it.
 */
package connectivity;

import java.util.Hashtable;

/**
 * Keeps objects under generated ids until they are taken.
 */
public final class ObjectRegistry {
	private static ObjectRegistry instance = null;
	private int nextId;
	private Hashtable items;

	public ObjectRegistry() {
		nextId = 1;
		items = new Hashtable();
	}

	public static ObjectRegistry getInstance() {
		if (instance == null)
			instance = new ObjectRegistry();
		return instance;
	}

	public final synchronized int register(Object item) {
		// Example: the first call stores the item under 1, leaves nextId at 2 and returns 1.
		items.put(nextId++, item);
		return nextId - 1;
	}

	public final Object take(int id) {
		Object item = items.get(id);
		if (item != null)
			items.remove(id);
		return item;
	}

}
