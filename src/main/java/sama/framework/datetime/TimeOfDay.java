/*
 * Stores an hour and minute, either given directly or parsed from "h:m" text, and prints them as
 * zero-padded "HH:MM". The no-argument constructor gives 08:00; seconds are kept but never
 * printed.
 */
package sama.framework.datetime;

import sama.framework.text.StringUtils;

public final class TimeOfDay {
	private int hour;
	private int minute;
	@SuppressWarnings("unused")
	private int second;

	public TimeOfDay() {
		hour = 8;
		minute = 0;
		second = 0;
	}

	public TimeOfDay(int h, int m) {
		hour = h;
		minute = m;
	}

	public TimeOfDay(String time) {
		String[] timeF = StringUtils.split(time, ":");
		// With fewer than two parts neither branch runs, so hour and minute stay 0; if either part
		// is blank, the time is 08:00 instead.
		if (timeF != null && timeF.length > 1) {
			if (timeF[0].trim().length() > 0 && timeF[1].trim().length() > 0) {
				hour = Integer.valueOf(timeF[0].trim());
				minute = Integer.valueOf(timeF[1].trim());
				second = 0;
			} else {
				hour = 8;
				minute = 0;
				second = 0;
			}
		}
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		if (hour < 10) {
			sb.append("0");
		}
		sb.append(hour + ":");
		if (minute < 10) {
			sb.append(0);
		}
		sb.append(minute);
		return sb.toString();
	}

}
