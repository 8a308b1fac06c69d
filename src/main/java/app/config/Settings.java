package app.config;

/**
 * Globally shared settings.
 */
public final class Settings {

	/**
	 * Shared by all threads with no synchronization.
	 */
	public static int count = 0;

	private static String label = null;
}
