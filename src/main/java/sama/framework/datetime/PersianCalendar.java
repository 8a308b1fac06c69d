/*
 * Does calendar arithmetic for DateValue: month lengths, a leap-year test, moving an out-of-range
 * day into the neighbouring month, and reading today's date. currentDate reads the year, month and
 * day from the system clock's Date.toString() text and passes them through
 * CalendarConstants.convert. When adjustEnabled is set, shiftDate then normalizes the result and
 * clamps it to CalendarConstants.currentYear.
 */
package sama.framework.datetime;

import java.util.Date;

public final class PersianCalendar {

    /**
     * Months 1 to 11 come from the monthLengths table; month 12 has 30 days in a leap year and 29
     * otherwise.
     */
    static int daysInMonth(int year, int month) {
        return month < 12 ? CalendarConstants.monthLengths[month - 1]
                : isLeapYear(year) ? 30 : 29;
    }
    private static boolean isLeapYear(int year) {
        if (year > 0) {
            return ((38 + ((year - 474) % 2820) + 474) * 682) % 2816 < 682;
        }
        return ((38 + ((year - 473) % 2820) + 474) * 682) % 2816 < 682;
    }
    /**
     * Returns 2 when the date was clamped to the first or last day of currentYear, 1 when it
     * rolled forward, -1 when it rolled back and 0 when the day already fits. For example, with
     * adjusting off, day 31 of month 12 in a non-leap year gives dif 2, so the date becomes day 2
     * of month 1 of the next year and 1 is returned.
     */
    public static int shiftDate(DateValue d) {
        int ret = 2;
        int y = CalendarConstants.currentYear;

        if (d.month > 12) {
            d.year++;
            d.month = 1;
        }

        if (CalendarConstants.adjustEnabled) {
            if (d.year <= y - 1) {
                d.year = y;
                d.month = 1;
                d.day = 1;
                return ret;
            }
            if (d.year >= y + 1) {
                d.year = y;
                d.month = 12;
                if (isLeapYear(d.year)) {
                    d.day = 30;
                } else {
                    d.day = 29;
                }
                return ret;
            }
        }

        int dif = d.day - daysInMonth(d.year, d.month);

        if (dif > 0) {
            if (d.month == 12) {
                d.year++;
                d.month = 0;
            }
            d.day = dif;
            d.month++;
            if (CalendarConstants.adjustEnabled && d.year == y + 1) {
                d.year = y;
                d.month = 12;
                if (isLeapYear(d.year)) {
                    d.day = 30;
                } else {
                    d.day = 29;
                }
            } else {
                ret = 1;
            }
        } else if (d.day <= 0) {
            if (d.month == 1) {
                d.year--;
                d.month = 13;
            }
            d.month--;
            // Adding a non-positive day to the previous month's length counts back from its end,
            // so day 0 becomes that month's last day.
            d.day = daysInMonth(d.year, d.month) + d.day;
            if (CalendarConstants.adjustEnabled && d.year == y - 1) {
                d.year = y;
                d.month = 1;
                d.day = 1;
            } else {
                ret = -1;
            }
        } else {
            ret = 0;
        }
        return ret;
    }
    public static DateValue currentDate() {
        DateValue res;

        Date d = new Date();
        String str = d.toString();
        int y = Integer.valueOf(str.substring(str.length() - 4)).intValue();
        int m = MonthUtil.currentMonth();
        int day = Integer.valueOf(new Date().toString().substring(8, 10)).intValue();
        res = CalendarConstants.convert(new DateValue(y, m, day));

        if (CalendarConstants.adjustEnabled) {
            shiftDate(res);
        }
        return res;
    }


}
