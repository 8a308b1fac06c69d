/*
 * Normalizes "h:m" text to zero-padded "HH:MM" through TimeOfDay, and returns an empty string when
 * either part is missing or blank.
 */
package sama.framework.datetime;

import sama.framework.text.StringUtils;

public final class TimeUtil {  
    private static long lastTimestamp = 0L;
    
	public static CharSequence formatTime(String time) {
		CharSequence retTime;
		String time_str[] = StringUtils.split(time, ":");
		if (time_str == null || time_str.length <= 1 ||
				time_str[0].trim().length() <= 0 || time_str[1].trim().length() <= 0)
			retTime = "";
		else {
			// If a part is not a number, Integer.valueOf throws NumberFormatException, which
			// reaches the caller.
			int h = Integer.valueOf(time_str[0].trim());
			int m = Integer.valueOf(time_str[1].trim());
			retTime = new TimeOfDay(h, m).toString();
		}
		return retTime;
    }
}
