/*
 * Holds a single static int, maxCount, that any code can read or overwrite.
 */
package sama.framework.settings;

public final class GlobalSettings {
	public static int maxCount;
}
