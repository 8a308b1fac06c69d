/*
 * Keeps a catalog of named tables read from a packed binary resource and runs row queries, inserts
 * and updates driven by XML elements. The stream starts with a 32-bit little-endian table count.
 * Each table then has a name string, a one-row flag, a long byte length, a column list and a body
 * of that length. `load` or `loadFromBytes` builds the catalog and skips every body. `loadRows`
 * later re-reads the same source to fill the rows of one table. `open` replaces the shared
 * instance that `getInstance` returns.
 */
package exir.datasource;

import exir.command.CommandRunner;
import exir.node.XmlElement;
import exir.util.DebugLog;
import exir.variable.VariableValue;
import sama.framework.app.AppConfig;
import sama.framework.utils.StreamReader;
import sama.framework.text.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * basic class for access and load datasources
 */
public class DataSourceRegistry {

	/**
	 * Maps a table name to its DataSource; stays null until a catalog load runs, which is why
	 * reset checks it.
	 */
	private Hashtable tables;
	private String resourcePath;
	/**
	 * When non-null, loadRows re-reads the catalog from these bytes instead of the resource path;
	 * load clears it and loadFromBytes sets it.
	 */
	private byte[] resourceData;
	/**
	 * Replaced by each call to open; getInstance returns null before the first open.
	 */
	protected static DataSourceRegistry instance;

	public final DataSource getTable(CommandRunner executor, String tableName) {
		DataSource table = null;
		try {
			// A name starting with '$' resolves to a variable's datasource without loading it. Any
			// other name is looked up and loaded on every call. An unknown name makes load fail,
			// and an empty name fails charAt; both end in the catch and return null.
			if (tableName.charAt(0) == '$') {
				table = executor.getVariable(tableName).getDatasource();
			} else {
				table = (DataSource) tables.get(tableName);
				table.load();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			table = null;
		}
		return table;
	}

	public static DataSourceRegistry getInstance() {
		return instance;
	}

	public static DataSourceRegistry open(String resourcePath, String ownerId) {
		instance = new DataSourceRegistry();
		DataSourceRegistry.instance.load(resourcePath, ownerId);
		return instance;
	}

	private static void readColumns(DataSource datasource, DataInputStream input) {
		try {
			// The column count is a 32-bit little-endian integer. A count of zero or less adds no
			// fields.
			int columns = StreamReader.readLittleEndian32(input);
			if (columns > 0) {
				for (int i = 0; i < columns; i++) {
					// The type string comes before the name, '^' is stripped from both, and every
					// field starts with an empty default value.
					int type = DataField.typeIndexOf(StringUtils.removeChar(StreamReader.readString(input).toString(), '^'));
					String name = StringUtils.removeChar(StreamReader.readString(input).toString(), '^');
					datasource.addField(new DataField(name, type, ""));
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void loadTables(InputStream in, String ownerId) {

		// The catalog is replaced before reading, so a read that fails partway leaves only the
		// tables read so far.
		tables = new Hashtable();

		try {

			DataInputStream input = new DataInputStream(in);

			// read tables catalog
			int count = StreamReader.readLittleEndian32(input);

			for (int i = 0; i < count; i++) {

				String name = StreamReader.readString(input).toString();
				boolean isOneRowVector = StreamReader.readBoolean(input);
				long len = StreamReader.readLong(input);

				// The stored flag is inverted before it reaches DataSource.
				DataSource table = new DataSource(name, !isOneRowVector, len, ownerId);
				tables.put(name, table);

				// read columns
				readColumns(table, input);

				// moveto next source
				input.skip(len);

			}

			input.close();

		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Each child element supplies a name/value pair that DataSource.setFieldValue applies to a
	 * fresh value array; selectRows and insertRows use this form.
	 */
	private static FieldValue[] applyValues(CommandRunner executor, DataSource datasource, XmlElement pnode) {
		FieldValue[] data = datasource.newFieldValues();
		int count = pnode.children.size();
		for (int i = 0; i < count; i++) {
			XmlElement elem = (XmlElement) pnode.children.elementAt(i);
			String name = elem.getLocalizedAttribute(executor, "name");
			String value = elem.getLocalizedAttribute(executor, "value");
			DataSource.setFieldValue(data, name, value);
		}
		return data;
	}

	/**
	 * Matches each child name against the array and sets only the first field with that name; a
	 * name with no matching field is ignored.
	 */
	private static FieldValue[] applyValues(CommandRunner executor, XmlElement pnode, DataSource datasource) {
		FieldValue[] data = datasource.newFieldValues();
		int count = pnode.children.size();
		for (int i = 0; i < count; i++) {
			XmlElement elem = (XmlElement) pnode.children.elementAt(i);
			String name = elem.getLocalizedAttribute(executor, "name");
			String value = elem.getLocalizedAttribute(executor, "value");
			int len = data.length;
			for (int j = 0; j < len; j++) {
				if (data[j].name.compareTo(name) == 0) {
					data[j].value = value;
					break;
				}
			}
		}
		return data;
	}

	/**
	 * reads values from stream
	 */
	private static FieldValue[] readRowValues(DataSource src, DataInputStream input) {
		// Values are read in the datasource's field order. A read that fails stores "" for that
		// field and moves on, and a field that is not string, int or boolean consumes no bytes.
		FieldValue[] data = src.newFieldValues();
		int len = src.getFieldCount();
		for (int i = 0; i < len; i++) {
			DataField field = src.getField(i);
			String name = field.name;
			String value = "";
			try {
				if (field.isString()) {
					value = StreamReader.readString(input).toString();
				} else if (field.isInt()) {
					// Int fields use the same 32-bit little-endian encoding as the counts.
					value = String.valueOf(StreamReader.readLittleEndian32(input));
				} else if (field.isBoolean()) {
					value = String.valueOf(StreamReader.readBoolean(input));
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			DataSource.setFieldValue(data, name, value);
		}
		return data;
	}

	private String getResourcePath() {
		if (AppConfig.resourcesInAssets) {
			// For example, a path "/data.bin" becomes "/assets/data.bin".
			return "/assets" + resourcePath;
		} else {
			return resourcePath; // java standard
		}
	}

	/**
	 * loads rows of datasource from inputStream
	 */
	public final void loadRows(DataSource datasource) {
		String dataSourceName = datasource.getName();
		try {
			InputStream in = null;
			// Reopens whichever source the catalog was last loaded from.
			if (resourceData == null) {
				in = getClass().getResourceAsStream(getResourcePath());
			} else {
				in = new ByteArrayInputStream(resourceData);
			}
			DataInputStream input = new DataInputStream(in);

			// read tables catalog
			int count = StreamReader.readLittleEndian32(input);

			for (int i = 0; i < count; i++) {

				String name = StreamReader.readString(input).toString();
				boolean isOneRowVector = StreamReader.readBoolean(input);
				long len = StreamReader.readLong(input);

				// This throwaway DataSource exists only so readColumns consumes the column bytes
				// for this entry.
				DataSource source = new DataSource(name, !isOneRowVector, len, datasource.getOwnerId());

				// read columns
				readColumns(source, input);

				// Only the matching table's rows are read, and row numbers start at 1, so the
				// third row is stored under recno 3. The loop still walks the remaining tables
				// after a match.
				if (dataSourceName.compareTo(name) == 0) {

					// read rows
					int rows = StreamReader.readLittleEndian32(input);
					int recno = 0;
					for (int j = 0; j < rows; j++) {
						FieldValue[] data = readRowValues(datasource, input);
						DataRow row = new DataRow(datasource, data);
						recno++;
						datasource.putRow(recno, row);
					}

				} else {
					// moveto next source
					input.skip(len);
				}

			}

			// save results
			datasource.save();

			// close input
			input.close();
			// Any failure while reading is logged and leaves the rows read so far in the
			// datasource.
			in.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * selects rows. returns and object of type "datasource"
	 */
	public final VariableValue selectRows(CommandRunner executor, XmlElement pnode) {

		// source name for query
		String dataSourceName = pnode.getLocalizedAttribute(null, "fromDataSourceName");
		// sampleid
		String sampleIdStr = pnode.getLocalizedAttribute(executor, "sampleId");
		// selects table from registry
		int sampleId = sampleIdStr != null ? Integer.parseInt(sampleIdStr) : -1;
		// A missing sampleId gives -1, while a non-numeric one throws out of this method. The
		// table name is resolved without an executor.
		DataSource table = getTable(executor, dataSourceName);
		// query
		FieldValue[] data = applyValues(executor, table, pnode);
		DataSource resultRows = table.select(sampleId, data);
		// Type 4 is the code VariableValue.parseType gives to "datasource".
		VariableValue result = new VariableValue(4);
		result.setDatasource(resultRows);

		// debug
		DebugLog.print("selected rows count: " + resultRows.getRowCount());

		return result;

	}

	/**
	 * resets all datasources to empty state
	 */
	public final void reset() {
		if (tables != null) {
			Enumeration items = tables.elements();
			while (items.hasMoreElements()) {
				DataSource source = (DataSource) items.nextElement();
				// Only stored rows are cleared; the catalog keeps its entries.
				source.clearStorage();
			}
		}
	}

	/**
	 * loads the table catalog from a resource path
	 */
	public final void load(String resourcePath, String ownerId) {

		this.resourcePath = resourcePath;
		this.resourceData = null;

		try {
			// A missing resource makes loadTables fail after it has created an empty catalog; the
			// exception is caught below.
			InputStream in = getClass().getResourceAsStream(getResourcePath());
			loadTables(in, ownerId);
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public final void loadFromBytes(byte[] resourceData, String ownerId) {

		this.resourceData = resourceData;
		// Null bytes leave the previous catalog in place, but loadRows will then read from the
		// empty resource path.
		this.resourcePath = "";

		if (resourceData != null) {
			try {
				ByteArrayInputStream in = new ByteArrayInputStream(resourceData);
				loadTables(in, ownerId);
				in.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * appends a row for each child element and returns the id of the first appended row
	 */
	public final int insertRows(CommandRunner executor, XmlElement pnode) {

		// Stays -1 when the element has no children.
		int firstRowId = -1;

		int count = pnode.children.size();
		if (count != 0) {

			String dataSourceName = pnode.getLocalizedAttribute(null, "dataSourceName");
			DataSource datasource = getTable(executor, dataSourceName);

			// Rows for a persistent datasource are appended to its root.
			if (datasource.isPersistent()) {
				datasource = datasource.getRoot();
			}

			// Auto-save is off during the batch so that a single save at the end writes all
			// appended rows.
			datasource.setAutoSave(false);

			for (int i = 0; i < count; i++) {

				XmlElement child = (XmlElement) pnode.children.elementAt(i);
				FieldValue[] data = applyValues(executor, datasource, child);
				int rowId = datasource.appendRow(new DataRow(datasource, data));
				if (i == 0) {
					firstRowId = rowId;
				}

			}

			datasource.save();
			datasource.setAutoSave(true);

		}

		return firstRowId;

	}

	/**
	 * writes the given values into the selected rows and returns the number of selected rows
	 */
	public static int updateSelectedRows(CommandRunner executor, XmlElement pnode) {

		int selectionsCount = 0;

		try {

			// The attribute names a variable whose datasource holds the selected rows.
			String dataSourceName = pnode.getLocalizedAttribute(null, "selectedRowsDataSourceName");
			VariableValue variableValue = executor.getVariable(dataSourceName);
			DataSource datasource = variableValue.getDatasource();
			if (datasource == null) {
				throw new Exception("datasource is null: " + dataSourceName);
			}

			// Saves go to the root, while the rows to change come from the selection held by the
			// variable.
			datasource = datasource.getRoot();
			Vector selection = variableValue.getDatasource().getRowVector();

			FieldValue[] data = applyValues(executor, pnode, datasource);

			selectionsCount = selection.size();

			datasource.setAutoSave(false);

			for (int i = 0; i < selectionsCount; i++) {

				DataRow row = (DataRow) selection.elementAt(i);

				// Every field with a non-null value is written to each row.
				for (int j = 0; j < data.length; j++) {
					if (data[j].value != null) {
						row.setValue(j, data[j].value);
					}
				}
				datasource.saveRow(row);
			}

			datasource.save();
			datasource.setAutoSave(true);

		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure reports 0, even if some rows were already saved.
			selectionsCount = 0;
		}

		return selectionsCount;

	}

}
