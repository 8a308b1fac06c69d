/*
 * Name and value pair used both as a row template and as a select filter.
 */
package exir.datasource;

public final class FieldValue {
	public String name;
	public String value;

	public FieldValue(String fieldName) {
		name = fieldName;
		value = null;
	}
}
