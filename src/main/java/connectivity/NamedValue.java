package connectivity;

/**
 * A key with its value.
 */
public final class NamedValue {
	/**
	 * Both fields are final, but the object held in value can still be changed.
	 */
	public final String key;
	public final Object value;
	public NamedValue(String key, Object value) {
		this.key = key;
		this.value = value;
	}
}
