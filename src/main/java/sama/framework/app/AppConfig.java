package sama.framework.app;

import app.config.DrawException;
import sama.framework.app.transparentPortlet.TransparentGraphicalUtils;

/**
 * The framework's switches. The framework runs as an Android app: pages are activities with
 * native views, resources come from the assets and data is stored on the device.
 */
public class AppConfig {
	/**
	 * Null and false until assigned; nothing in this class sets them.
	 */
	public static AppConfig instance;
	public static AppViewer viewer;
	public static boolean started;

	/**
	 * The switches from here down to largeDisplay start true and describe the Android build. The
	 * two below start false.
	 */
	public static boolean enabled = true;
	public static boolean uiMode = true;
	public static boolean standalone = true;
	public static boolean nativeMode = true;
	public static boolean useNativeViews = true;
	public static boolean isAndroid = true;
	public static boolean androidMode = true;
	public static boolean useAssets = true;
	public static boolean resourcesInAssets = true;
	public static boolean localMode = true;
	public static boolean scaled = true;
	public static boolean largeDisplay = true;

	public static boolean debugMode = false;
	public static boolean transparentMode = false;
	/**
	 * Starts null; nothing here assigns it.
	 */
	public static TransparentGraphicalUtils graphics;

	/**
	 * Opening a browser without an address is for platforms other than Android, which opens
	 * addresses itself (gotoWebAddress); nothing to do here.
	 */
	public static void openBrowser() throws DrawException {
	}
}
