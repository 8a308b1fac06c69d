/*
 * Keeps named byte arrays in one SQLite table, one row per name, behind a lazily created shared
 * instance. The constructor opens the database and creates the table on first use. putBlob
 * replaces a name's row and getBlob reads it back.
 */
package sama.framework.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import sama.framework.app.AppViewer;

public final class BlobStore {
    private static BlobStore instance;
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    public BlobStore() {
        helper = new DatabaseHelper(AppViewer.context, "sabaDB");
        db = helper.getWritableDatabase();

        // The count query throws when the table does not exist, and that exception is the signal
        // to create the table.
        try {
            db.rawQuery("SELECT COUNT(*) FROM sabaTable", null);
        } catch (Exception ex) {
            db.execSQL("CREATE TABLE sabaTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,  value BLOB NOT NULL);");
        }
    }

    public static BlobStore getInstance() {
        if (instance == null) {
            instance = new BlobStore();
        }
        return instance;
    }

    public final boolean putBlob(String name, byte[] value) {
        try {
            // Deleting first leaves at most one row per name, so getBlob always sees the latest
            // value.
            String[] params = {name};
            db.delete("sabaTable", "name = ?", params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);

        if (db.insert("sabaTable", null, values) <= 0) {
            return false;
        }

        return true;
    }

    public final byte[] getBlob(String name) {
        byte[] value = null;
        String[] params = {name};
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM sabaTable WHERE name = ?", params);
            if (c != null) {
                c.moveToFirst();
            }
            if (c != null) {
                // Column 2 is value, after _id and name. When no row matches, the read throws and
                // is caught, so null is returned.
                value = c.getBlob(2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }
}
