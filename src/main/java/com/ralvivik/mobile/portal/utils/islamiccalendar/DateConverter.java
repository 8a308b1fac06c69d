/*
 * Converts a Hijri date by counting its days from the fixed base date and walking the per-year
 * month lengths held in MonthRecords, one month at a time. Dates before the base date, and dates
 * the stored records do not cover, go to CalendarConstants.fallbackConvert instead. The static
 * fields currentRecord, resolvedDay and dayOffset are overwritten on every call and hold only the
 * last search.
 */
package com.ralvivik.mobile.portal.utils.islamiccalendar;

import java.util.Enumeration;
import java.util.Vector;

public final class DateConverter
{
  private static MonthRecord currentRecord;

  private final static HijriDate baseDate = new HijriDate(1389, 9, 16);

  private static int resolvedDay = -1;

  private static int dayOffset = 0;

  public static HijriDate convertDate(final HijriDate d)
  {
    // -1 marks a date earlier than baseDate. A date on or after baseDate always yields 0 or more,
    // for example 1389/9/16 gives 0 and 1389/9/20 gives 4.
    int daysDelta = -1;
    if (d.compareTo(baseDate) != -1) {
      int days = 0;
      for (int y = baseDate.year; y < d.year; y++) {
        days += 365;
        if (CalendarMath.isLeapYear(y)) {
          days++;
        }
      }
      for (int m = 0; m < baseDate.month - 1; m++) {
        days -= CalendarConstants.monthLengths[m];
      }
      days -= baseDate.day;
      for (int m = 0; m < d.month - 1; m++) {
        days += CalendarConstants.monthLengths[m];
      }
      days += d.day;
      daysDelta = days;
    }

    if (daysDelta == -1) {
      return CalendarConstants.fallbackConvert(d);
    }

    final MonthRecords mrs = MonthRecords.load();
    final Vector rVec = mrs.getAllRecords();

    // Cleared because it carries a running total across every record in the search.
    dayOffset = 0;

    // -1: not found, -2: record exhausted, otherwise the zero-based month found
    int exitStatus;
    final Enumeration rm = rVec.elements();
    do {
      if (!rm.hasMoreElements()) {
        exitStatus = -1;
        break;
      }
      currentRecord = (MonthRecord) rm.nextElement();

      final int[] currentCal = currentRecord.dayCounts;
      exitStatus = -2;
      for (int j = 0; j < currentCal.length; j++) {
        dayOffset += currentCal[j];
        if (currentCal[j] == 0) {
          exitStatus = -1;
          break;
        }
        // Day offset 0 is the first day of the first stored month. For example, with a first month
        // of 30 days and daysDelta 4, dayOffset reaches 30, resolvedDay is 4 - 0 + 1 = 5, and
        // exitStatus 0 means month 1.
        if (dayOffset >= daysDelta + 1) {
          resolvedDay = daysDelta - (dayOffset - currentCal[j]) + 1;
          exitStatus = j;
          break;
        }
      }
    } while (exitStatus == -2);

    if (exitStatus != -1) {
      return new HijriDate(currentRecord.year, exitStatus + 1, resolvedDay);
    }
    else {
      return CalendarConstants.fallbackConvert(d);
    }
  }

  /**
   * Returns true if g, the converted date of st, is the last day of its month.
   * 
   * @param g
   *          the converted equivalent of st.
   */
  public static boolean isLastDayOfMonth(HijriDate st, final HijriDate g)
  {
    if (g.day >= 29) {
      if (g.day == 30) {
        return true;
      }
      // check tomorrow
      st = new HijriDate(st);
      st.day++;
      CalendarMath.normalizeDate(st);
      if (DateConverter.convertDate(st).day == 1) {
        return true;
      }
    }
    return false;
  }
}
