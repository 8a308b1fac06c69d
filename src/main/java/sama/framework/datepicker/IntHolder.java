/*
 * Holds one public static int counter, starting at zero.
 */
package sama.framework.datepicker;

public final class IntHolder {

	public static int count = 0;
}
