/*
 * Loads a bundled binary table once, on construction. It reads up to 365 rows of six
 * hour-and-minute byte pairs into PrayerTimes objects. Then it reads a length byte and that many
 * two-byte characters into stringTable. getRow turns a Hijri month and day into a day-of-year
 * index into those rows.
 */
package com.ralvivik.mobile.portal.utils.islamiccalendar;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class PttTable
{
  private static PttTable instance = null;

  private StringBuffer stringTable;

  private Vector rows = null;

  public static PttTable getInstance()
  {
    if (instance == null) {
      instance = new PttTable();
    }
    return instance;
  }

  public PttTable()
  {
    loadTable();
  }

  private void loadTable()
  {
    rows = new Vector();

    final InputStream is = getClass().getResourceAsStream("/assets/cal/ptt.bin");
    final DataInputStream dis = new DataInputStream(is);
    try {
      for (;;) {
        if (rows.size() >= 365) {
          break;
        }
        try {
          final PrayerTimes pt = new PrayerTimes();
          pt.fajr = new TimeOfDay(dis.readByte(), dis.readByte());
          pt.sunrise = new TimeOfDay(dis.readByte(), dis.readByte());
          pt.dhuhr = new TimeOfDay(dis.readByte(), dis.readByte());
          pt.asr = new TimeOfDay(dis.readByte(), dis.readByte());
          pt.maghrib = new TimeOfDay(dis.readByte(), dis.readByte());
          pt.isha = new TimeOfDay(dis.readByte(), dis.readByte());
          // An isha hour of 24 is stored as 0.
          if (pt.isha.hour == 24) {
            pt.isha.hour = 0;
          }
          rows.addElement(pt);
        } catch (final Exception e) {
          break;
        }
      }

      final int len = dis.readByte();
      final StringBuffer sb = new StringBuffer(Math.max(len, 0));
      for (int i = 0; i < len; i++) {
        // Each character is two unsigned bytes, with the high byte first.
        final char ch = (char) (dis.readUnsignedByte() * 256 + dis.readUnsignedByte());
        sb.append(ch);
      }
      stringTable = sb;

      is.close();
    } catch (final IOException e) {
      e.printStackTrace();
    }
  }

  public final PrayerTimes getRow(final HijriDate d)
  {
    // Worked example: month 2, day 3 gives index monthLengths[0] + 3, then row monthLengths[0] + 2
    // counted from zero. The leap day (index 366) takes the last loaded row.
    int index = 0;
    for (int month = 0; month < d.month - 1; month++) {
      index += CalendarConstants.monthLengths[month];
    }
    index += d.day;
    index = Math.min(index, rows.size());

    return (PrayerTimes) rows.elementAt(index - 1);
  }
}
