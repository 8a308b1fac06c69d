/*
 * Stores byte arrays under string keys in one SQLite table with `_id`, `name` and `value` columns.
 * `getInstance` creates a single shared instance on first use. Its constructor opens a writable
 * database and creates the table when a probe query fails. `put` deletes before inserting, `get`
 * returns the first matching blob or null, and `remove` deletes by name.
 */
package exir.datasource.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrinix.TestApp;
import sama.framework.store.DatabaseHelper;

public final class PersistentStore {

	private DatabaseHelper helper = null;
	private SQLiteDatabase database = null;
	private static PersistentStore instance;
	

	public PersistentStore() {
		this.helper = new DatabaseHelper(TestApp.appContext,"sabaDB");
		this.database = helper.getWritableDatabase();
		try {
			// The probe count fails when the table does not exist, and the catch then creates it.
			database.rawQuery("SELECT COUNT(*) FROM sabaTable", null).close();
		} catch (Exception ex) {
			database.execSQL("CREATE TABLE sabaTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,  value BLOB NOT NULL);");
		}

	}

	public static PersistentStore getInstance() {
		if (instance == null) {
			instance = new PersistentStore();
		}
		return instance;
	}

	public final boolean put(String key, byte[] value) {
		boolean result = true;
		try {
			String[] arg = {key};
			// Deleting first keeps one row per name; a failed delete is only logged and the insert
			// still runs.
			database.delete("sabaTable", "name = ?", arg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		ContentValues newRow = new ContentValues();
		newRow.put("name", key);
		newRow.put("value", value);
		long rowId = database.insert("sabaTable", null, newRow);
		// SQLiteDatabase.insert returns -1 on error, so any id that is not positive reports false.
		if (rowId <= 0) {
			result = false;
		}
		return result;
	}

	public final byte[] get(String key) {
		String[] args = { key };
		try {
			final Cursor cursor = database.rawQuery("SELECT * FROM sabaTable WHERE name = ?", args);
			if (cursor != null) {
				cursor.moveToFirst();
			}
			if(cursor!=null)
				try {
					// Column 2 is value in the created table's order. When no row matches, getBlob
					// throws, and the catch returns null.
					return cursor.getBlob(2);
				} finally {
					cursor.close();
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public final void remove(String key) {
		String[] arg = { key };
		database.delete("sabaTable", "name = ?", arg);
	}

}
