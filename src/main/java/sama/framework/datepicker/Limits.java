/*
 * Holds public static minimum and maximum ints, both zero until assigned.
 */
package sama.framework.datepicker;

public final class Limits {
	
	public static int minValue;
	public static int maxValue;
}
