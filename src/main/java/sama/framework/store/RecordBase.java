/*
 * Base class for RecordStore records: each carries a store-assigned id and writes itself to a
 * stream, and readFrom builds a new record from one.
 */
package sama.framework.store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class RecordBase {
 
	public int id;
	private boolean dirty = true;

	public RecordBase(int id) {
		this.id = id;		
	}

	public abstract void writeTo(DataOutputStream out) throws IOException;

	public abstract RecordBase readFrom(DataInputStream in) throws IOException;
}
