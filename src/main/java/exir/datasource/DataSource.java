/*
 * Keeps an in-memory table of rows keyed by integer id, with an ordered field list that fixes
 * where each row keeps each value. Rows enter through appendRow or putRow, which keep nextRowId
 * past every id used. select builds a filtered view that shares the field list and the row objects
 * but has its own row table. load fills the table once, from the persistent store under an
 * owner-and-name key or else from DataSourceRegistry; in local mode save writes rows back to the
 * store in the layout readRows parses.
 */
package exir.datasource;

import sama.framework.utils.StreamReader;
import exir.datasource.db.PersistentStore;
import exir.util.DebugLog;
import sama.framework.app.AppConfig;
import sama.framework.app.AppSettings;
import sama.framework.store.HashtableEnumeration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class DataSource {
	private String name;
	private boolean persistent;
	/**
	 * Ordered DataField list; a row's value i belongs to field i, and select views share this same
	 * Vector.
	 */
	private Vector fields;

	private Hashtable rows;

	private String ownerId;

	private boolean autoSave;
	private boolean loaded = false;

	/**
	 * Id that appendRow hands out next; putRow keeps it greater than every id it stores.
	 */
	private int nextRowId;

	/**
	 * Origin table of a select view; null for a table built by the public constructor.
	 */
	private DataSource root;

	private long version;

	/**
	 * Empty view for select: same name, owner and field list, a fresh row table, and root pointing
	 * at the original table.
	 */
	private DataSource(DataSource ds) {
		name = ds.name;
		ownerId = ds.ownerId;
		persistent = ds.persistent;
		fields = ds.fields;

		rows = new Hashtable();

		root = ds.getRoot();

		nextRowId = 1;
	}

	public DataSource(String name, boolean persistent, long version,
			String ownerId) {
		this.version = version;
		this.ownerId = ownerId;
		this.root = null;
		this.name = name;

		this.persistent = persistent;

		fields = new Vector();
		rows = new Hashtable();
		nextRowId = 1;
	}

	/**
	 * Parses the stored layout: the saved nextRowId, a row count, then per row an id and one
	 * string per field in field order. putRow may then raise nextRowId above the saved value.
	 */
	private void readRows(DataInputStream dis) throws IOException {
		int fieldCount = fields.size();

		int minFree = dis.readInt();
		nextRowId = minFree;

		int count = dis.readInt();

		int id;
		FieldValue[] vs;
		for (int i = 0; i < count; i++) {
			vs = newFieldValues();
			id = dis.readInt();
			for (int j = 0; j < fieldCount; j++)
				vs[j].value = StreamReader.readString(dis).toString();

			DataRow dr = new DataRow(this, vs);
			dr.setId(id);
			putRow(id, dr);
		}
	}

	/**
	 * Writes the layout readRows expects; values go in field order, with getValue turning nulls
	 * into empty strings.
	 */
	private void writeRows(DataOutputStream dos) throws IOException {

		int fieldCount = fields.size();

		dos.writeInt(nextRowId);

		int count = rows.size();

		dos.writeInt(count);

		DataRow dr;
		Enumeration e = rows.elements();
		while (e.hasMoreElements()) {
			dr = (DataRow) e.nextElement();
			dos.writeInt(dr.getId());

			for (int j = 0; j < fieldCount; j++)
				AppSettings.writeString(dos, dr.getValue(j));
		}
	}

	/**
	 * Sets only the first entry whose name matches; an unknown field name leaves the array
	 * unchanged.
	 */
	public static void setFieldValue(FieldValue[] values, String fieldName,
			String value) {
		int count = values.length;
		for (int i = 0; i < count; i++)
			if (values[i].name.equals(fieldName)) {
				values[i].value = value;
				return;
			}
	}

	// '%' at either end of the pattern acts as a wildcard
	private static boolean matchesPattern(String text, String pattern) {
		boolean found = false;
		// A lone "%" fails the length test here and reaches the next branch, where endsWith("")
		// matches any text; "%ab%" tests containment, "%ab" a suffix and "ab%" a prefix.
		if (pattern.length() > 1 && pattern.startsWith("%") && pattern.endsWith("%")) {
			found = text.indexOf(pattern.substring(1, pattern.length() - 1)) >= 0;
		} else if (pattern.startsWith("%")) {
			found = text.endsWith(pattern.substring(1));
		} else if (pattern.endsWith("%")) {
			found = text.startsWith(pattern.substring(0, pattern.length() - 1));
		} else {
			found = text.compareTo(pattern) == 0;
		}
		return found;
	}

	/**
	 * Key the table is stored under, e.g. owner "u1" and name "cart" give "u1_cart"; a null owner
	 * becomes the text "null".
	 */
	private String storageKey() {
		return new StringBuilder(String.valueOf(ownerId)).append('_').append(
				name).toString();
	}

	/**
	 * Gives -1 for the pseudo-field "id", which getValue treats as the row id; an unknown name
	 * also gives -1, after printing a stack trace.
	 */
	public final int indexOfField(String fieldName) {
		if ("id".equals(fieldName))
			return -1;
		int count = fields.size();
		for (int i = 0; i < count; i++)
			if (fieldName.equals(((DataField) fields.elementAt(i)).name))
				return i;
		try {
			throw new Exception("datasource '" + name + "' field not found: "
					+ fieldName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}

	/**
	 * Filters by position: fieldValues[i] is tested against the row's value i, and a null value
	 * means no test for that field. A positive id limits the search to that one row; otherwise
	 * every row is scanned. Matching rows are the same objects, not copies, so edits through the
	 * result reach this table too.
	 */
	public final DataSource select(int id, FieldValue[] fieldValues) {
		DataSource result = new DataSource(this);
		int count = (fieldValues != null ? fieldValues.length : 0);

		if (id > 0) {
			DataRow row = (DataRow) rows.get(new Integer(id));
			if (row != null) {
				if (count > 0) {
					boolean matches = true;
					for (int i = 0; i < count; i++) {
						if (fieldValues[i].value != null
								&& !matchesPattern(row.getValue(i),
										fieldValues[i].value)) {
							matches = false;
							break;
						}
					}
					if (matches) {
						result.putRow(row.getId(), row);
					}
				} else {
					result.putRow(row.getId(), row);
				}
			}
		} else {

			Enumeration e = rowEnumeration();
			while (e.hasMoreElements()) {
				DataRow row = (DataRow) e.nextElement();
				boolean matches = true;
				for (int i = 0; i < count; i++) {
					if (fieldValues[i].value != null
							&& !matchesPattern(row.getValue(i),
									fieldValues[i].value)) {
						matches = false;
						break;
					}
				}
				if (matches) {
					result.putRow(row.getId(), row);
				}
			}
		}
		return result;
	}

	/**
	 * An index at or beyond the field count gives null.
	 */
	public final DataField getField(int index) {
		if (fields != null && fields.size() > index)
			return ((DataField) fields.elementAt(index));
		return null;
	}

	/**
	 * Matches by field name only; an unknown name, including "id" unless a field has that name,
	 * gives an empty string.
	 */
	public final String getFieldValue(DataRow row, String fieldName) {
		int count = fields.size();
		for (int i = 0; i < count; i++) {
			if (((DataField) fields.elementAt(i)).name.compareTo(fieldName) == 0) {
				return row.getValue(i);
			}
		}
		return "";
	}

	/**
	 * In local mode a missing store leaves loaded false, so a later call tries again.
	 */
	public final void load() {
		if (loaded)
			return;
		if (AppConfig.localMode) {
			PersistentStore ps = PersistentStore.getInstance();
			if (ps != null) {
				byte content[] = ps.get(storageKey());
				boolean fromRegistry = true;
				if (content != null) {
					try {
						DataInputStream dis = new DataInputStream(
								new ByteArrayInputStream(content));
						readRows(dis);
						fromRegistry = false;
					} catch (IOException ex) {
					}
				}
				// Falls back to the registry when nothing was stored under the key or the stored
				// bytes failed to parse.
				if (fromRegistry)
					DataSourceRegistry.getInstance().loadRows(this);

				loaded = true;
			}
		} else {
			boolean success = true;
			try {
				storageKey();
				readRows(null);
			} catch (Exception ex2) {
				success = false;
			}

			if (!success) {
				DataSourceRegistry.getInstance().loadRows(this);
			}
			loaded = true;
		}
	}

	/**
	 * An id of -1 marks a new row, which is appended without writing to storage; an existing row
	 * triggers save only when autoSave is on.
	 */
	public final void saveRow(DataRow row) {
		if (row.getId() == -1) {
			appendRow(row);
		} else {
			if (autoSave)
				save();

		}
	}

	public final void addField(DataField field) {
		fields.addElement(field);
	}

	public final void setAutoSave(boolean b) {
		autoSave = b;
	}

	/**
	 * With nextRowId 5 the row gets id 5, and putRow then leaves nextRowId at max(5, 4)+1 = 6.
	 */
	public final int appendRow(DataRow dr) {

		nextRowId++;
		dr.setId(nextRowId - 1);

		return putRow(dr.getId(), dr);

	}

	/**
	 * Replaces any row already stored under the id. From nextRowId 5, putRow(9) sets it to max(9,
	 * 4)+1 = 10, while putRow(2) gives max(2, 4)+1 = 5, unchanged.
	 */
	public final int putRow(int id, DataRow dr) {
		dr.setId(id);
		rows.put(new Integer(id), dr);

		nextRowId = Math.max(id, nextRowId - 1) + 1;
		return id;
	}

	/**
	 * Removing an unknown id still returns true; false comes only from an exception in remove or
	 * save.
	 */
	public final boolean deleteRow(int id) {
		try {
			rows.remove(new Integer(id));

			if (autoSave)
				save();
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * Template with one entry per field, named in field order and with null values; readRows fills
	 * it, and select reads nulls as no filter.
	 */
	public final FieldValue[] newFieldValues() {
		int count = fields.size();

		FieldValue values[] = new FieldValue[count];

		for (int i = 0; i < count; i++) {
			String fieldName = ((DataField) fields.elementAt(i)).name;
			values[i] = new FieldValue(fieldName);
		}
		return values;
	}

	public final int getFieldCount() {
		return fields != null ? fields.size() : 0;
	}

	/**
	 * Walks the enumeration to the given position, so cost grows with rowIndex; a position past
	 * the end prints a stack trace and gives null.
	 */
	public final DataRow getRow(int rowIndex) {
		Enumeration e = rowEnumeration();
		int i = 0;
		while (e.hasMoreElements()) {
			Object r = e.nextElement();
			if (i == rowIndex)
				return (DataRow) r;
			i++;
		}
		try {
			throw new Exception("rowIndex not found: " + rowIndex);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public final void save() {
		// Only persistent tables with a non-empty name are written.
		if (persistent && name.length() != 0) {
			if (AppConfig.localMode) {
				PersistentStore ps = PersistentStore.getInstance();
				if (ps != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos;
					try {
						dos = new DataOutputStream(baos);
						writeRows(dos);
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					byte content[] = baos.toByteArray();
					ps.put(storageKey(), content);
				}
			} else {
				try {
					writeRows(null);
					storageKey();
				} catch (Exception ex2) {
					DebugLog.print("Error in saving...");
				}
			}
		}
	}

	public final Vector getRowVector() {
		Vector result = new Vector();
		Enumeration e = rowEnumeration();
		while (e.hasMoreElements())
			result.addElement(e.nextElement());
		return result;
	}

	public final Enumeration rowEnumeration() {
		return new HashtableEnumeration(rows, nextRowId);
	}

	public final String getName() {
		return name;
	}

	/**
	 * A select view answers with its origin table, any other table with itself.
	 */
	public final DataSource getRoot() {
		return root != null ? root : this;
	}

	public final int getRowCount() {
		return rows.size();
	}

	public final boolean isPersistent() {
		return persistent;
	}

	public final String getOwnerId() {
		return ownerId;
	}

	public final void clearStorage() {
		if (AppConfig.localMode)
			PersistentStore.getInstance().remove(storageKey());
		else
			storageKey();
	}

}
