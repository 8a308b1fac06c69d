/*
 * Holds one day's six times, one row of the PttTable.
 */
package com.ralvivik.mobile.portal.utils.islamiccalendar;

public final class PrayerTimes
{
  public TimeOfDay fajr, sunrise, dhuhr, asr, maghrib, isha;
}
