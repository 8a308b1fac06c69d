/*
 * Keeps a persisted log of changed records, as name and id pairs, in its own record store named
 * sync_mng, shared through load(). Entries are added only while the static enabled flag is set.
 * They stay in memory until save, which RecordStore calls after saving a store that has syncing
 * turned on.
 */
package sama.framework.store.sync;

import java.util.Enumeration;

import sama.framework.store.RecordBase;
import sama.framework.store.RecordStore;

public final class SyncManager extends RecordStore {
	private static SyncManager instance = null;
	private static boolean enabled = false;

	public SyncManager() {
		super("sync_mng", new SyncRecord(-1, "", -1, -1));
	}

	public static SyncManager load() {
		if (instance == null) {
			instance = new SyncManager();
		}
		return instance;
	}

	public final void recordChange(String name, int type) {
		if (enabled) {
			SyncRecord record = new SyncRecord(-1, name, type, 0);
			add(record);
		}
	}

	/**
	 * Unlike RecordStore.add, this neither logs to the sync store nor saves automatically, so
	 * logging a change cannot call back into itself.
	 */
	@Override
	public final void add(RecordBase record) {
		dirty = true;
		record.id = allocateId();
		records.put(new Integer(record.id), record);
	}

	public final void recordIfAbsent(String name, int type) {
		if (enabled) {

			Enumeration e = records.elements();
			SyncRecord rec = null;
			while (e.hasMoreElements()) {
				rec = (SyncRecord) e.nextElement();
				if (rec.type == type && rec.name.compareTo(name) == 0) {
					break;
				}
				rec = null;
			}

			if (rec == null) {
				SyncRecord newRec = new SyncRecord(-1, name, type, 1);				
				add(newRec);
			}
		}
	}

	@Override
	public final void update(RecordBase record) {
		if (record.id == -1) {
			add(record);
		} else {
			dirty = true;
		}
	}
}
