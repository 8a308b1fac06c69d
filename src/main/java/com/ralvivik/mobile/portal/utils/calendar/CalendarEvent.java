package com.ralvivik.mobile.portal.utils.calendar;

/**
 * One event of a calendar day: its day of the month, text, whether it is a holiday, its sort
 * order among the day's events, and whether it is hidden.
 */
public final class CalendarEvent
{
    public int day;
    public StringBuffer text;
    public boolean important;
    public int order;
    public boolean hidden;

    public CalendarEvent(int day, StringBuffer text, boolean important, int order, boolean shown)
    {
        this.day = day;
        this.text = text;
        this.important = important;
        this.order = order;
        // Stored inverted: the constructor takes shown and the field holds hidden, so true here
        // means not displayed.
        this.hidden = !shown;
    }
}
