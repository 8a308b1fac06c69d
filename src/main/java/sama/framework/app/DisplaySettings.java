package sama.framework.app;

/**
 * The display's size mode: 2 on a wide screen.
 */
public final class DisplaySettings {
	/**
	 * Set to 1 or 2 by AppSettings.setScreenWidth; 0 before that.
	 */
	public static int mode;
}
