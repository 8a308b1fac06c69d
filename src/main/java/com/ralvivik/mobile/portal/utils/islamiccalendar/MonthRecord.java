/*
 * Stores one Hijri year and its month lengths, which DateConverter reads in order. The record is
 * written as the id, then the year, then twelve ints. readFrom builds a new record instead of
 * filling this one.
 */
package com.ralvivik.mobile.portal.utils.islamiccalendar;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import sama.framework.store.RecordBase;

public final class MonthRecord extends RecordBase
{
  public int year;

  public int[] dayCounts;

  public MonthRecord(final int id, final int y, final int[] currentCal)
  {
    super(id);
    this.year = y;
    this.dayCounts = currentCal;
  }

  @Override
  public final RecordBase readFrom(final DataInputStream dis) throws IOException
  {
    final int id = dis.readInt();
    final int y = dis.readInt();
    final int[] currentCal = new int[12];
    for (int i = 0; i < 12; i++) {
      currentCal[i] = dis.readInt();
    }
    return new MonthRecord(id, y, currentCal);
  }

  @Override
  public final void writeTo(final DataOutputStream dos) throws IOException
  {
    dos.writeInt(this.id);
    dos.writeInt(year);
    for (int i = 0; i < 12; i++) {
      // Exactly twelve entries are written, so dayCounts must hold at least twelve. The order must
      // match readFrom.
      dos.writeInt(dayCounts[i]);
    }
  }

}
