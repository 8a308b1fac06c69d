package com.ralvivik.mobile.portal.utils.islamiccalendar;

import sama.framework.datetime.DateValue;

/**
 * Calendar tables on HijriDate. Jalali/Gregorian conversion is delegated to
 * sama.framework.datetime.CalendarConstants; fallbackConvert gives the arithmetic Islamic date
 * used where no stored Hijri month lengths cover a day.
 */
public final class CalendarConstants
{
  /** Jalali month lengths, the same table as the framework's. */
  public static final int[] monthLengths = sama.framework.datetime.CalendarConstants.monthLengths;

  /** Date.toString() weekday names; their index + 1 mod 7 gives Saturday = 0. */
  public static final String[] weekdayNames = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

  public static boolean useAdjustment = sama.framework.datetime.CalendarConstants.adjustEnabled;

  public static int baseYear = sama.framework.datetime.CalendarConstants.currentYear;

  /** Gregorian date to Jalali. */
  public static HijriDate fromGregorian(final HijriDate greg)
  {
    final DateValue d = sama.framework.datetime.CalendarConstants.convert(
        new DateValue(greg.year, greg.month, greg.day));
    return new HijriDate(d.year, d.month, d.day);
  }

  /** Jalali date to Gregorian. */
  public static HijriDate toGregorian(final HijriDate jalali)
  {
    final DateValue d = sama.framework.datetime.CalendarConstants.jalaliToGregorian(
        new DateValue(jalali.year, jalali.month, jalali.day));
    return new HijriDate(d.year, d.month, d.day);
  }

  /** Day number of a date of the arithmetic (tabular) Islamic calendar. */
  private static int islamicToDays(final int year, final int month, final int day)
  {
    // (59 * (month - 1) + 1) / 2 adds the earlier months' days, e.g. 59 for month 3. Year 1, month
    // 1, day 1 gives 1 + 0 + 0 + 0 + 1948439 = 1948440, the base that fallbackConvert subtracts.
    return day + (59 * (month - 1) + 1) / 2 + (year - 1) * 354 + (3 + 11 * year) / 30 + 1948439;
  }

  /** Jalali date to the arithmetic Islamic date. */
  public static HijriDate fallbackConvert(final HijriDate jalali)
  {
    final int days = sama.framework.datetime.CalendarConstants.jalaliToDays(jalali.year,
        jalali.month, jalali.day);
    // This is only an estimate; the two loops below correct it by a year either way.
    int year = (30 * (days - 1948440) + 10646) / 10631;
    while (islamicToDays(year, 1, 1) > days) {
      year--;
    }
    while (islamicToDays(year + 1, 1, 1) <= days) {
      year++;
    }
    // Month counts down from 12 to the last month that starts on or before the day.
    int month = 12;
    while (islamicToDays(year, month, 1) > days) {
      month--;
    }
    // The day is 1-based, so the first day of the month gives 1.
    return new HijriDate(year, month, days - islamicToDays(year, month, 1) + 1);
  }
}
