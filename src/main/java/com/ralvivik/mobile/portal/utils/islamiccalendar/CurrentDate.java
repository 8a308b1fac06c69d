package com.ralvivik.mobile.portal.utils.islamiccalendar;

import java.util.Calendar;

final public class CurrentDate
{

  /**
   * Returns a new HijriDate object holding today's Gregorian date.
   */
  static public HijriDate now()
  {
    // Calendar.MONTH counts from 0, so 1 is added to get the 1 to 12 month this class uses.
    Calendar today = Calendar.getInstance();
    return new HijriDate(today.get(Calendar.YEAR),
                         today.get(Calendar.MONTH) + 1, // Calendar months count
                         // from 0
                         today.get(Calendar.DATE));
  }

}
