/*
 * Serves one day's events from monthly resource tables, keeping at most count months in memory.
 * getEvents looks for a slot holding the month, otherwise takes a free slot, otherwise drops slot
 * 0 and shifts the rest down so the last slot receives the new month; loadSlot fills it and
 * records the month. With count 2 and months [5, 6], asking for month 7 leaves [6, 7]. The month's
 * list is then filtered by day.
 */
package com.ralvivik.mobile.portal.utils.calendar;

import com.ralvivik.mobile.portal.utils.StreamReader;
import com.ralvivik.mobile.portal.utils.islamiccalendar.HijriDate;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class EventLoader
{
    private static Vector cache = null;
    private final int count;
    private char type;
    private Vector[] slots;
    private int[] months;

    public EventLoader(char type, int count)
    {
        this.type = type;
        this.count = count;
        slots = new Vector[count];

        // 0 marks a free slot, otherwise the month loaded into it
        months = new int[count];
    }

    /**
     * Reads records until the stream throws; the end-of-data exception is an IOException, so a
     * normal read ends in the first catch, which closes the streams and falls through to store the
     * slot.
     */
    private void loadSlot(int month, int slot)
    {
        Vector events = new Vector();
        InputStream stream = null;
        DataInputStream dis = null;
        try
        {
            stream = CalendarEvents.class.getResourceAsStream("/assets/cal/e_" + type +"_" + month + ".bin");
            // A missing resource leaves events empty, and that empty list is stored, so the month
            // counts as loaded and is not looked up again while it stays in its slot.
            if (stream != null)
            {
                dis = new DataInputStream(stream);
                // reads until the end of the stream throws
                while (true)
                {
                    CalendarEvent newEvent = new CalendarEvent(StreamReader.readInt(dis),
                        StreamReader.readString(dis),
                        dis.readBoolean(),
                        StreamReader.readInt(dis),
                        dis.readByte() != 0);
                    // Hidden records are read but not kept.
                    if (!newEvent.hidden)
                    {
                        events.addElement(newEvent);
                    }
                }
            }
        }
        catch (IOException ex)
        {
            if (stream != null && dis != null)
            {
                try
                {
                    dis.close();
                    stream.close();
                }
                catch (IOException ex2)
                {
                    ex2.printStackTrace();
                }
            }
        }
        catch (Throwable ex)
        {
            // Any other failure closes the streams and rethrows, leaving the slot and its month
            // entry unchanged.
            if (stream != null && dis != null)
            {
                try
                {
                    dis.close();
                    stream.close();
                }
                catch (IOException ex2)
                {
                    ex2.printStackTrace();
                }
            }
            throw ex;
        }

        slots[slot] = events;
        months[slot] = month;
    }

    public final Vector getEvents(HijriDate date)
    {
        Vector baseEvents = null;
        int month = date.month;
        int slot = -1;
        for(int i = 0; i < count; i++)
        {
            if(months[i] == month)
            {
                slot = i;
                break;
            }

        }
        if(slot == -1)
        {
            for(int i = 0; i < count; i++)
                if(months[i] == 0)
                {
                    slot = i;
                    break;
                }
            if(slot == -1)
            {
                slots[0] = null;
                for(int i = 0; i < count - 1; i++)
                {
                    months[i] = months[i+1];
                    slots[i] = slots[i+1];
                }

                slot = count - 1;
            }
            loadSlot(month, slot);
        }

        baseEvents = slots[slot];

        // Returns a new vector holding only events whose day equals date.day; the cached list
        // itself is not changed.
        Vector events = new Vector();
        for(int j = 0; j < baseEvents.size(); ++j)
        {
            CalendarEvent calEvent = (CalendarEvent) baseEvents.elementAt(j) ;
            if(calEvent.day == date.day)
                events.addElement(calEvent);
        }
        return events;
    }
}
