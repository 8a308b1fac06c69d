package sama.framework.ui.datepicker;

/**
 * Process-wide field settings shared through static fields: the platform codes and the theme's
 * field colours.
 */
public final class FieldConfig {

	/**
	 * The colour and size fields below stay 0 until something assigns them.
	 */
	public static int defaultPlatform = 0;
	public static int sonyPlatform = 1;

	public static int primaryColor;
	public static int secondaryColor;
	public static int accentColor;
	public static int borderWidth;
	public static int cornerRadius;
}
