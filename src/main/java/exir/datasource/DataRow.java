/*
 * Holds one record's field values as strings in field order, plus a numeric id, and hands
 * name-based lookups to the owning data source.
 */
package exir.datasource;

import exir.util.DebugLog;

public final class DataRow {
	private int id;
	private DataSource source;
	private String values[];

	/**
	 * Copies only the value strings, by position, so the array must follow the source's field
	 * order; id stays 0 until setId or putRow sets it.
	 */
	public DataRow(DataSource source, FieldValue[] fieldValues) {
		this.source = source;
		{
			int count = fieldValues.length;
			values = new String[count];
			for (int i = 0; i < count; i++)
				values[i] = fieldValues[i].value;
		}
	}

	public final int getId() {
		return id;
	}

	/**
	 * Index -1 yields the id as text, pairing with the -1 that indexOfField returns for "id"; a
	 * null value gives an empty string, and so does an out-of-range index, after logging.
	 */
	public final String getValue(int i) {
		if (i == -1)
			return String.valueOf(id);
		String v;
		try {
			v = values[i];
			if (v == null)
				return "";
			return v;
		} catch (Exception ex) {
			DebugLog.print("datasource '" + source.getName()
					+ "' field index not found: " + i);
			ex.printStackTrace();
			return "";
		}
	}

	public final String getFieldValue(String fieldName) {
		return source.getFieldValue(this, fieldName);
	}

	public final void setValue(int fieldId, String v) {

		values[fieldId] = v;
	}

	public final void setId(int rowId) {
		id = rowId;
	}
}
