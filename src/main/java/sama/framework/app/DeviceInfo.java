package sama.framework.app;

/**
 * The kind of device the framework runs on.
 */
public final class DeviceInfo {
	/**
	 * Zero until assigned; this class has no code that sets it.
	 */
	public static int platformType;
}
