package sama.framework.store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sama.framework.store.sync.SyncManager;

/**
 * represents a named record store that produces RecordBase instances from its saved data through a factory record.
 * it maintains a dirty flag which indicates whether it has unsaved changes or not and also a nextId field which is
 * the id given to the next added record.
 */
public abstract class RecordStore {

	protected boolean dirty;

	private static boolean autoSave = true;
	private int nextId;
	private String name;
	private RecordBase factory;
	protected Hashtable records;

	private boolean syncEnabled;

	public RecordStore(String storeName, RecordBase factory) {
		this.name = storeName;
		this.factory = factory;
		syncEnabled = false;
		load();
	}

	/**
	 * initializes this record store by loading its data from the blob store
	 */
	private void load() {
		records = new Hashtable();
		DataInputStream data = null;
		nextId = 1;
		if (name.length() == 0) {
			return;
		}
		try {
			BlobStore mngr = BlobStore.getInstance();
			if (mngr == null) {
				dirty = false;
				return; 
			}
			byte[] bytes = mngr.getBlob(name);
			if (bytes != null) {
				ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
				data = new DataInputStream(bin);
			}
			if (data == null) {
				dirty = false;
				return;
			}

			nextId = data.readInt();
			int size = data.readInt();
			for (int i = 0; i < size; i++) {
				RecordBase record = factory.readFrom(data);
				records.put(new Integer(record.id), record);
			}
			// Incremented after reading so that ids restored from the blob are never reused.
			nextId++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		dirty = false;
	}

	/**
	 * returns the existing record with given id
	 */
	public RecordBase getRecord(int id) {
		return (RecordBase) records.get(new Integer(id));
	}

	/**
	 * saves the updated record store to the blob store
	 */
	public void save() {
		// An unnamed store is never persisted. A failed write still clears dirty, so the change is
		// not retried.
		if (dirty && name.length() != 0) {
			try {
				ByteArrayOutputStream bs = new ByteArrayOutputStream();
				DataOutputStream data = new DataOutputStream(bs);
				data.writeInt(nextId);
				data.writeInt(records.size());
				Enumeration en = records.elements();
				while (en.hasMoreElements()) {
					((RecordBase) en.nextElement()).writeTo(data);
				}
				byte[] bytes = bs.toByteArray();
				BlobStore.getInstance().putBlob(name, bytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dirty = false;
			if (syncEnabled) {
				SyncManager.load().save();
			}
		}
	}

	public void add(RecordBase record) {
		dirty = true;
		record.id = allocateId();
		records.put(new Integer(record.id), record);
		if (syncEnabled) {
			SyncManager.load().recordChange(name, record.id);
		}
		if (autoSave) {
			save();
		}
	}

	public void update(RecordBase record) {
		// An id of -1 marks an unsaved record, which gets a fresh id through add().
		if (record.id == -1) {
			add(record);
		} else {
			dirty = true;
			if (syncEnabled) {
				SyncManager.load().recordIfAbsent(name, record.id);
			}
			if (autoSave) {
				save();
			}
		}
	}

	protected final int allocateId() {
		return nextId++;
	}

	/**
	 * The bound is nextId, so every allocated id from 1 up is scanned, in ascending id order.
	 */
	public final Vector getAllRecords() {
		Vector v = new Vector();
		Enumeration e = new HashtableEnumeration(records, nextId);
		while (e.hasMoreElements()) {
			v.addElement(e.nextElement());
		}
		return v;
	}

	/**
	 * a destructive reset method.
	 */
	public final void reset() {
		records.clear();
		dirty = true;
		syncEnabled = false;
		save();
		syncEnabled = true;
		records = new Hashtable();
		nextId = 1;
	}

}
