package sama.framework.store;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Walks integer keys 1 to size-1 in order, skipping missing keys. Key 0 is never visited.
 */
public final class HashtableEnumeration implements Enumeration {
	
	private final Hashtable table;
	private final int size;
	private int index;

	/**
	 * Calls advance() at once so the first element is ready before hasMoreElements is checked.
	 */
	public HashtableEnumeration(Hashtable h, int s) {
		table = h;
		size = s;
		index = 0;
		advance();
	}

	/**
	 * advances to the next non-null table entry
	 */
	private void advance() {
		do {
			index++;
		} while (index < size && table.get(new Integer(index)) == null);
	}

	/**
	 * returns true iff the enumeration has more elements
	 */
	@Override
	public final boolean hasMoreElements() {
		return index < size;
	}

	/**
	 * returns the next record in the enumeration
	 */
	@Override
	public final Object nextElement() {
		Object ret = table.get(new Integer(index));
		advance();
		return ret;
	}

}
