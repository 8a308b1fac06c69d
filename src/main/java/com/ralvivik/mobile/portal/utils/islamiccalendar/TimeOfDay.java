/*
 * Holds a time of day as an hour and a minute and prints it as zero-padded HH:MM. The seconds
 * field is kept but is never printed.
 */
package com.ralvivik.mobile.portal.utils.islamiccalendar;

public final class TimeOfDay
{
  // defaults to 08:00
  public TimeOfDay()
  {
    hour = 8;
    minute = 0;
    second = 0;
  }

  /**
   * The seconds field keeps Java's default of 0 here.
   */
  public TimeOfDay(final int h, final int m)
  {
    hour = h;
    minute = m;
  }

  @Override
  public final String toString()
  {
    final StringBuffer sb = new StringBuffer();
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

  public int hour;

  private int minute, second;
}
