/*
 * Turns the month abbreviation in Date.toString() into a 1-based month by searching monthNames; if
 * no name matches, it returns 13.
 */
package sama.framework.datetime;

import java.util.Date;

public final class MonthUtil {

	public static int currentMonth() {
		String mStr = (new Date()).toString().substring(4, 7);
		int i;
		for (i = 0; i < 12; i++) {
			if (CalendarConstants.monthNames[i].compareTo(mStr) == 0) {
				break;
			}
		}
		return (i + 1);
	}
}
