package com.ralvivik.mobile.portal.utils.islamiccalendar;

import java.util.Date;

public final class CalendarMath
{

  /**
   * Returns the length of a particular Hijri month.
   * 
   * @param month
   *          The month the length of which should be returned.
   */
  public static int daysInMonth(final int year, final int month)
  {
    // Months 1 to 11 come from the table. Month 12 has 30 days in a leap year and 29 otherwise.
    if (month < 12) {
      return CalendarConstants.monthLengths[month - 1];
    }
    else {
      return isLeapYear(year) ? 30 : 29;
    }
  }

  /**
   * Returns an integer indicating the weekday of a given date.
   * 
   * @param st
   *          the date to be converted.
   * @see Date
   */
  public static int getWeekday(final HijriDate st)
  {
    // calculate the weekday
    int currentDay = 0;
    final HijriDate today = CalendarConstants.fromGregorian(CurrentDate.now());
    // Today's weekday is found by matching the first three letters of Date.toString() against
    // weekdayNames. It is then moved by the signed day distance to st, taken mod 7.
    final String test = new Date().toString().substring(0, 3);
    while (currentDay < 7 && CalendarConstants.weekdayNames[currentDay].compareTo(test) != 0) {
      currentDay++;
    }
    currentDay++;
    // The distance is reduced mod 7 first, then given the sign of the comparison. Java's % can
    // give a negative result, which the check below corrects.
    int daydelta = daysBetween(st, today) % 7;
    daydelta *= st.compareTo(today);
    final int weekday = (currentDay + daydelta) % 7;

    // the weekday should be non-negative
    if (weekday < 0) {
      return weekday + 7;
    }
    return weekday;
  }

  /**
   * Returns the number of days between two Hijri dates.
   * 
   * @param sta
   *          the first date
   * @param en
   *          the second date
   * @return the delta-time between sta and en in days
   */
  private static int daysBetween(final HijriDate sta, final HijriDate en)
  {
    HijriDate st = sta;
    HijriDate end = en;
    // The dates are swapped so the result is never negative. Equal dates give 0.
    if (st.compareTo(end) != -1) {
      final HijriDate tmp = st;
      st = end;
      end = tmp;
    }
    int days = 0;
    for (int y = st.year; y < end.year; y++) {
      days += 365;
      if (isLeapYear(y)) {
        days++;
      }
    }
    for (int m = 0; m < st.month - 1; m++) {
      days -= CalendarConstants.monthLengths[m];
    }
    days -= st.day;
    for (int m = 0; m < end.month - 1; m++) {
      days += CalendarConstants.monthLengths[m];
    }
    days += end.day;

    return days;
  }

  /**
   * Returns a HijriDate object indicating today's date.
   */
  public static HijriDate getToday()
  {
    final HijriDate today = CalendarConstants.fromGregorian(CurrentDate.now());
    if (CalendarConstants.useAdjustment) {
      CalendarMath.normalizeDate(today);
    }
    return today;
  }

  /**
   * Checks whether a given year is leap or not.
   * 
   * @param year
   *          the year to be examined.
   */
  public static boolean isLeapYear(final int year)
  {
    if (year > 0) {
      // This is a 2820-year cycle leap rule. Years that are not positive are shifted by one before
      // the test.
      if (((((year - 474) % 2820 + 474) + 38) * 682) % 2816 < 682) {
        return true;
      }
      else {
        return false;
      }
    }
    else {
      if ((((year - 473) % 2820 + 474) + 38) * 682 % 2816 < 682) {
        return true;
      }
      else {
        return false;
      }
    }
  }

  /**
   * Normalizes an Hijri date.
   * 
   * @param st
   *          the date to be normalized.
   * @return 2 if st was clamped to the base year, 1 if it rolled over into the
   *         next month, -1 if it rolled back into the previous month or 0
   *         otherwise.
   */
  public static int normalizeDate(final HijriDate st)
  {
    int result = 2;
    final int baseYear = CalendarConstants.baseYear;
    // Only a month of 13 is rolled over here, and the day is left as it was.
    if (st.month > 12) {
      st.year++;
      st.month = 1;
    }
    // With adjustment on, any year outside baseYear is clamped to the first or last day of
    // baseYear, and 2 is returned.
    if (CalendarConstants.useAdjustment) {
      if (st.year <= baseYear - 1) {
        st.year = baseYear;
        st.month = 1;
        st.day = 1;
        return result;
      }
      else if (st.year >= baseYear + 1) {
        st.year = baseYear;
        st.month = 12;
        if (isLeapYear(st.year)) {
          st.day = 30;
        }
        else {
          st.day = 29;
        }
        return result;
      }
    }

    // Only one month's overflow or underflow is fixed per call. For example, day 0 of month 1
    // becomes the last day of month 12 of the previous year.
    final int diff = st.day - daysInMonth(st.year, st.month);

    if (diff > 0) {
      if (st.month == 12) {
        st.year++;
        // Setting month to 0 means the increment below makes it 1.
        st.month = 0;
      }
      st.day = diff;
      st.month++;
      if (CalendarConstants.useAdjustment && st.year == baseYear + 1) {
        st.year = baseYear;
        st.month = 12;
        if (isLeapYear(st.year)) {
          st.day = 30;
        }
        else {
          st.day = 29;
        }
      }
      else {
        result = 1;
      }
    }
    else if (st.day <= 0) {
      if (st.month == 1) {
        st.year--;
        // Setting month to 13 means the decrement below makes it 12.
        st.month = 13;
      }
      st.month--;
      st.day = st.day + daysInMonth(st.year, st.month);
      if (CalendarConstants.useAdjustment && st.year == baseYear - 1) {
        st.year = baseYear;
        st.month = 1;
        st.day = 1;
      }
      else {
        result = -1;
      }
    }
    else {
      result = 0;
    }
    return result;
  }
}
