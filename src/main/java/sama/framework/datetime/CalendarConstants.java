package sama.framework.datetime;

import java.util.Calendar;

import sama.framework.text.StringUtils;

/**
 * Jalali calendar tables and the one Jalali/Gregorian converter of the application. Both
 * directions go through a day number (days of the Julian day count); the Jalali year uses the
 * same 2820-year arithmetic leap rule as PersianCalendar.
 */
public final class CalendarConstants {

	/** Jalali month lengths; Esfand (index 11) has 30 days in a leap year. */
	public static final int[] monthLengths = { 31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29 };

	public static final String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
			"Aug", "Sep", "Oct", "Nov", "Dec" };

	/** While adjustEnabled is set, dates are pinned to currentYear (see PersianCalendar.shiftDate). */
	public static boolean adjustEnabled = false;

	/**
	 * Read once at class load from the device clock, so it does not move on if the date changes
	 * later.
	 */
	public static int currentYear = todayYear();

	private static int todayYear() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
		return convert(new DateValue(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DATE))).year;
	}

	/** Day number of Farvardin 1 of year 1 is JALALI_EPOCH + 1. */
	private static final int JALALI_EPOCH = 1948320;

	private static int floorDiv(int a, int b) {
		// Rounds toward negative infinity, unlike "/": floorDiv(-1, 2820) is -1, where -1 / 2820
		// is 0.
		return a >= 0 ? a / b : -((-a + b - 1) / b);
	}

	/** Day number of a Jalali date. */
	public static int jalaliToDays(int year, int month, int day) {
		int epbase = year - (year >= 0 ? 474 : 473);
		// epyear always lies in 474..3293, the year's place in its 2820-year cycle.
		int epyear = 474 + (epbase - floorDiv(epbase, 2820) * 2820);
		// Months 1-7 have 31 days and the later ones 30, so month 8 starts after 7 * 30 + 6 = 216
		// = 7 * 31 days.
		return day + (month <= 7 ? (month - 1) * 31 : (month - 1) * 30 + 6)
				+ floorDiv(epyear * 682 - 110, 2816) + (epyear - 1) * 365
				+ floorDiv(epbase, 2820) * 1029983 + JALALI_EPOCH;
	}

	/** Jalali date of a day number. */
	public static DateValue daysToJalali(int days) {
		// Estimate from the mean year length; the two loops then correct it in either direction.
		int year = (int) ((days - JALALI_EPOCH) / 365.2422) + 1;
		while (jalaliToDays(year, 1, 1) > days) {
			year--;
		}
		while (jalaliToDays(year + 1, 1, 1) <= days) {
			year++;
		}
		int yday = days - jalaliToDays(year, 1, 1);
		// The first six months fill 186 days, so yday 185 is month 6 and yday 186 is month 7.
		int month = yday < 186 ? yday / 31 + 1 : (yday - 186) / 30 + 7;
		return new DateValue(year, month, days - jalaliToDays(year, month, 1) + 1);
	}

	/** Day number of a Gregorian date. */
	public static int gregorianToDays(int year, int month, int day) {
		// January and February count as months 13 and 14 of the year before, so the leap day falls
		// at the end of the counted year; m is 0 for March.
		int a = (14 - month) / 12;
		int y = year + 4800 - a;
		int m = month + 12 * a - 3;
		return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
	}

	/** Gregorian date of a day number. */
	public static DateValue daysToGregorian(int days) {
		int a = days + 32044;
		int b = (4 * a + 3) / 146097;
		int c = a - 146097 * b / 4;
		int d = (4 * c + 3) / 1461;
		int e = c - 1461 * d / 4;
		int m = (5 * e + 2) / 153;
		// m / 10 is 1 only for m 10 and 11, which become January and February of the next year.
		return new DateValue(100 * b + d - 4800 + m / 10, m + 3 - 12 * (m / 10),
				e - (153 * m + 2) / 5 + 1);
	}

	/** Gregorian date to Jalali. */
	public static DateValue convert(DateValue greg) {
		return daysToJalali(gregorianToDays(greg.year, greg.month, greg.day));
	}

	public static DateValue jalaliToGregorian(DateValue jalali) {
		return daysToGregorian(jalaliToDays(jalali.year, jalali.month, jalali.day));
	}

	/** True for a Jalali "year/month/day" that names a real day. */
	public static boolean isValidDate(String date) {
		try {
			// A missing part or a part that is not a number throws, and the catch returns false.
			String s[] = StringUtils.split(date, "/");
			int y = Integer.parseInt(s[0].trim());
			int m = Integer.parseInt(s[1].trim());
			int d = Integer.parseInt(s[2].trim());
			if (m < 1 || m > 12 || d < 1) {
				return false;
			}
			// The limit comes from daysInMonth because Esfand's length depends on the year.
			return d <= PersianCalendar.daysInMonth(y, m);
		} catch (Exception e) {
			return false;
		}
	}
}
