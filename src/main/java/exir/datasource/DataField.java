/*
 * Describes one column of a data source, a name plus a numeric type code (0 string, 1 int, 2
 * boolean), and maps platform type names onto those codes.
 */
package exir.datasource;

public final class DataField {
    public String name;
	private int type;
	private String defaultValue;

	private static String[] typeNames = { 
            "string", "int", "boolean" };
	private static String[] systemTypeNames = { 
            "System.String", "System.Int32", "System.Boolean" };

	/**
	 * Returns the position in systemTypeNames, so "System.Boolean" gives 2; "System.Int64" is
	 * folded into the int code 1, and an unknown name prints a stack trace and gives -1.
	 */
	public static int typeIndexOf(String systemTypeName) {
		if (systemTypeName.compareTo("System.Int64") == 0)
			return 1;

		for (int i = 0; i < systemTypeNames.length; i++)
			if (systemTypeNames[i].compareTo(systemTypeName) == 0)
				return i;
		try {
			throw new Exception("No field type exists: " + systemTypeName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}

	public DataField(String name, int type, String defaultValue) {
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
	}

	public final boolean isString() {
		return type == 0;
	}

	public final boolean isInt() {
		return type == 1;
	}

	public final boolean isBoolean() {
		return type == 2;
	}
}
