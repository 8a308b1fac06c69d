/*
 * Holds one static, mutable label string that any code can read or overwrite.
 */
package sama.framework.app.constants;

public final class AppStrings {
	public static String label;
}
