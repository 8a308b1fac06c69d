/*
 * Holds a year, month and day that come from explicit values, from "y/m/d" text, or from today's
 * date via PersianCalendar. toString renders them as slash-separated text with a two-digit month
 * and day, so year 5, month 3, day 7 prints as 5/03/07.
 */
package sama.framework.datetime;

import sama.framework.text.StringUtils;

public final class DateValue {
	public int year;
	public int month;
	public int day;

	public DateValue() {
		loadToday();
	}

	public DateValue(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public DateValue(String dateStr) {
		// If the text has fewer than three parts or a part is not a number, the exception falls
		// back to today's date.
		try {
			String s[] = StringUtils.split(dateStr, "/");
			year = (Integer.valueOf(s[0]));
			month = (Integer.valueOf(s[1]));
			day = (Integer.valueOf(s[2]));
		} catch (Exception e) {
			loadToday();
		}
	}

	private void loadToday() {
		DateValue dv = PersianCalendar.currentDate();
		this.year = dv.year;
		this.month = dv.month;
		this.day = dv.day;

		if (CalendarConstants.adjustEnabled) {
			PersianCalendar.shiftDate(this);
		}
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(year + "/");

		if (month < 10) {
			sb.append("0");
		}
		sb.append(month + "/");
		if (day < 10) {
			sb.append("0");
		}
		sb.append(day);

		return sb.toString();
	}

}
