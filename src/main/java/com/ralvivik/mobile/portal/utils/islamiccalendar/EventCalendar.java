/*
 * Holds a single shared source of calendar event rows and answers which events fall on a given day
 * and month. It also fills the MonthRecords store with stored month lengths, but only when that
 * store is empty.
 */
package com.ralvivik.mobile.portal.utils.islamiccalendar;

import com.ralvivik.mobile.portal.utils.calendar.HijriParser;
import exir.datasource.DataRow;
import exir.datasource.DataSource;
import java.util.Vector;
import sama.framework.utils.Utils;

public final class EventCalendar
{

  public static int selectedDay, selectedMonth, selectedYear;

  /**
   * A singleton class.
   */
  private EventCalendar(final DataSource data)
  {
    source = data;

    if (source != null) {
      events = source.getRowVector();
    }
  }

  private DataSource source;

  private Vector events = null;

  private static EventCalendar instance;

  /**
   * The data argument is used only on the first call. Later calls return the existing instance and
   * ignore it.
   */
  public static EventCalendar getInstance(final DataSource data)
  {
    if (instance == null) {
      instance = new EventCalendar(data);
    }
    return instance;
  }

  public final String getEventsFor(final HijriDate date)
  {
    if (source != null) {
      if (events == null) {
        events = source.getRowVector();
      }

      final int size = events.size();

      // Only the vector's size is used. Each row is read back through source.getRow. The year is
      // not compared, so an event matches the same day and month in every year.
      for (int i = 0; i < size; i++) {
        final DataRow dr = source.getRow(i);
        // A missing or unparsable field becomes -1, which matches no positive day.
        final int day = Utils.toInt(dr.getFieldValue("day"), -1);
        final int month = Utils.toInt(dr.getFieldValue("month"), -1);
        if (date.day == day && date.month == month) {
          return dr.getFieldValue("events");
        }
      }
    }
    return "";
  }
  public static void loadEvents(DataSource source)
  {
    MonthRecords r = MonthRecords.load();
    Vector rVec = r.getAllRecords();
    // Records that are already stored are left as they are. MonthRecords.reload clears them so
    // this method fills them again.
    if(rVec == null || rVec.size() <= 0)
    {
      int size =  source.getRowVector().size();
      for(int i=0;i<size;i++)
      {
        DataRow dr = source.getRow(i);
        int year =  Utils.toInt(dr.getFieldValue("hijriYear"),-1);
        int[] months =  HijriParser.parseMonths(dr.getFieldValue("dayNumbers"));
        // Each row gives one year: hijriYear and the twelve month lengths parsed from dayNumbers.
        MonthRecord mr = new MonthRecord(-1,year,months);
        r.add(mr);
      }
      r.save();
    }
  }
}
