package com.ralvivik.mobile.portal.utils.islamiccalendar;

import java.util.Vector;
import sama.framework.store.RecordStore;

public final class MonthRecords extends RecordStore
{
  private static MonthRecords instance = null;

  private Vector records2 = new Vector();

  public static MonthRecords load()
  {
    if (instance == null) {
      instance = new MonthRecords();
    }
    return instance;
  }

  public MonthRecords()
  {
    // The prototype record lets the store decode saved entries through readFrom.
    super("IslamicYearMonth", new MonthRecord(-1, -1, new int[] {}));

  }

  /**
   * Drops the stored month lengths, so the next EventCalendar.loadEvents fills them again.
   */
  public void reload()
  {
    reset();
  }

}
