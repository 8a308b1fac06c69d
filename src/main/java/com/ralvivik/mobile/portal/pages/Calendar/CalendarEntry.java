/*
 * Plain holder for one calendar entry that pairs a Hijri date with a title and a description. The
 * constructor sets only the date and title, so description stays null until something assigns it.
 */
package com.ralvivik.mobile.portal.pages.Calendar;

import com.ralvivik.mobile.portal.utils.islamiccalendar.HijriDate;

/**
 * Stores a calendar entry's details
 */
public final class CalendarEntry {

    public HijriDate day;
    public String title;
    public String description;
    private CalendarPage2 page;

    public CalendarEntry(final CalendarPage2 page, final String title, final HijriDate day) {
        this.page = page;
        this.title = title;
        this.day = day;
    }

}
