package sama.framework.app;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The framework's display settings; 2 means a large screen. Strings are stored as
 * sama.framework.utils.StreamReader reads them.
 */
public final class AppSettings {
	public static int scale = 1;
	public static int mode = 1;
	public static int variant = 1;
	public static int platform = 1;
	public static int deviceType = 1;
	public static int displayMode = 1;

	/**
	 * Sets the display settings from the screen width.
	 */
	public static void setScreenWidth(int width) {
		// Widths above 300 pixels count as large: 320 gives 2, and exactly 300 gives 1.
		int size = width > 300 ? 2 : 1;
		// After this, all six settings and DisplaySettings.mode hold the same value.
		scale = mode = variant = platform = deviceType = displayMode = size;
		DisplaySettings.mode = size;
	}

	/**
	 * Writes a 4-byte little-endian length, then each char plus one as 2 little-endian bytes; null
	 * is written as an empty string.
	 */
	public static void writeString(DataOutputStream out, String s) throws IOException {
		int len = s == null ? 0 : s.length();
		// A length of 5 is written as 05 00 00 00.
		for (int i = 0; i < 4; i++)
			out.writeByte((len >>> (8 * i)) & 0xFF);
		for (int i = 0; i < len; i++) {
			// Each char is stored one higher: 'A' (65) goes out as 42 00 in hex. Char 0xFFFF
			// becomes 0x10000, whose two low bytes are 00 00.
			int c = s.charAt(i) + 1;
			out.writeByte(c & 0xFF);
			out.writeByte((c >>> 8) & 0xFF);
		}
	}
}
