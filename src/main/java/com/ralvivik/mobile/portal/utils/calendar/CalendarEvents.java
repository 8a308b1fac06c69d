/*
 * Gathers the events of a day from three sources, each read through an EventLoader: the given
 * date, its Gregorian conversion and its Islamic conversion. Rule-based events computed by
 * buildHolidays are added to these. describe merges all four lists by each event's order field and
 * joins them as "- text\r" lines; hasAlert scans the same sources and returns true at the first
 * event marked important. The loaders live in the singleton, so the months they have cached
 * persist across calls.
 */
package com.ralvivik.mobile.portal.utils.calendar;

import com.ralvivik.mobile.portal.utils.islamiccalendar.CalendarConstants;
import com.ralvivik.mobile.portal.utils.islamiccalendar.CalendarMath;
import com.ralvivik.mobile.portal.utils.islamiccalendar.DateConverter;
import com.ralvivik.mobile.portal.utils.islamiccalendar.HijriDate;

import java.util.Vector;

public class CalendarEvents
{
    private static CalendarEvents instance = null;

    /**
     * The char picks the resource file family and the number is how many months each loader keeps
     * cached; the Islamic and Gregorian loaders hold two months, the other one.
     */
    private EventLoader jalaliEvents = new EventLoader('j', 1),
        islamicEvents = new EventLoader('i', 2),
        gregorianEvents = new EventLoader('g', 2);

    public static CalendarEvents getInstance()
    {
        if (instance == null)
        {
            instance = new CalendarEvents();
        }
        return instance;
    }

    /**
     * Computes events that follow rules rather than table entries, for one date seen in three
     * calendars; weekday comes from CalendarMath.getWeekday. Each added event uses -1 as its first
     * argument, and the result is not filtered by day again, since it already belongs to this
     * date.
     */
    private static Vector buildHolidays(HijriDate jalali,
                                        HijriDate greg,
                                        HijriDate islam,
                                        int weekday)
    {
        Vector events = new Vector();

        if(jalali.compareTo(new HijriDate(1391, 1, 1)) == 0)
        {
            events.addElement(new CalendarEvent(-1,
                new StringBuffer("\u0644\u062d\u0638\u0647 \u0633\u0627\u0644 \u062a\u062d\u0648\u064a\u0644 8 \u0648 44 \u062f\u0642\u064a\u0642\u0647 \u0648 27 \u062b\u0627\u0646\u064a\u0647"),
                false, 4, true));
        }
        // Fires on the first day of the first Gregorian month, with the year written into the
        // text.
        if (greg.day == 1 && greg.month == 1)
        {
            events.addElement(new CalendarEvent(-1,
                new StringBuffer("\u0622\u063a\u0627\u0632 \u0633\u0627\u0644" + ' ' + greg.year + ' ' +
                                 "\u0645\u064a\u0644\u0627\u062f\u064a"),
                false, 4, true));
        }
        // DateConverter.isLastDayOfMonth judges the month end from both dates; the switch below
        // adds events only on that day and only for Islamic months 2, 4, 7 and 11.
        boolean monthOver = DateConverter.isLastDayOfMonth(jalali, islam);
        // Islamic month 1 day 1 adds a new-year event carrying islam.year.
        if (islam.month == 1 && islam.day == 1)
        {
            events.addElement(new CalendarEvent(-1,
                new StringBuffer("\u0622\u063a\u0627\u0632 \u0633\u0627\u0644" + ' ' + islam.year + ' ' +
                                 "\u0647\u062c\u0631\u064a \u0642\u0645\u0631\u064a"),
                false, 4, true));
        }
        if (monthOver)
        {
            switch (islam.month)
            {
            case 2:
                {
                    events.addElement(new CalendarEvent(-1,
                        new StringBuffer("\u0634\u0647\u0627\u062f\u062a \u062d\u0636\u0631\u062a \u0627\u0645\u0627\u0645 \u0631\u0636\u0627 \u0639\u0644\u064a\u0647 \u0627\u0644\u0633\u0651\u0644\u0627\u0645 (703 \u0647 \u0642)"),
                        true, 1, true));
                    events.addElement(new CalendarEvent(-1,
                        new StringBuffer("\u062a\u0648\u0637\u0626\u0647 \u0633\u0631\u0627\u0646 \u0642\u0631\u064a\u0634 \u0628\u0631\u0627\u064a \u0643\u0634\u062a\u0646 \u067e\u064a\u0627\u0645\u0628\u0631 \u0635\u0644\u0651\u064a \u0627\u0644\u0644\u0651\u0647 \u0639\u0644\u064a\u0647 \u0648 \u0622\u0644\u0647 (1 \u0647\u0640 \u0642)")
                    , false, 4, true));
                    break;
                }
            case 4:
                {
                    events.addElement(new CalendarEvent(-1,
                        new StringBuffer("\u0645\u0631\u06af \u062e\u0627\u0644\u062f \u0628\u0646 \u0648\u0644\u064a\u062f"),
                        false, 6, true));
                    break;
                }
            case 7:
                {
                    events.addElement(new CalendarEvent(-1,
                        new StringBuffer("\u0645\u0631\u06af \u0627\u0628\u0648\u062d\u0646\u064a\u0641\u0647 (150 \u0647\u0640 \u0642)"),
                        false, 6, true));
                    events.addElement(new CalendarEvent(-1,
                        new StringBuffer("\u0645\u0631\u06af \u0634\u0627\u0641\u0639\u064a (204 \u0647\u0640 \u0642)")
                    , false, 6, true));
                    break;
                }
            case 11:
                {
                    events.addElement(new CalendarEvent(-1,
                        new StringBuffer("\u0634\u0647\u0627\u062f\u062a \u062d\u0636\u0631\u062a \u0627\u0645\u0627\u0645 \u0645\u062d\u0645\u062f \u062a\u0642\u064a \u0639\u0644\u064a\u0647 \u0627\u0644\u0633\u0651\u0644\u0627\u0645 \u00ab\u062c\u0648\u0627\u062f\u0627\u0644\u0627\u0626\u0645\u0647\u00bb (770 \u0647\u0640 \u0642)"),
                        false, 1, true));
                    break;
                }
            }
        }
        if (islam.month == 9 && weekday == 6) // last weekday 6 of month 9: a week later is month 10
        {
            // The week-later check adds 7 to now's day and relies on normalizeDate to carry the
            // overflow into month and year before converting. With islam at month 9 day 25 the
            // shift lands in month 10 and the event is added, while day 20 stays in month 9 and
            // adds nothing.
            HijriDate now = new HijriDate(jalali);
            now.day += 7;
            CalendarMath.normalizeDate(now);
            HijriDate islamWeekLater = DateConverter.convertDate(now);
            if (islamWeekLater.month == 10)
            {
                events.addElement(new CalendarEvent(
                    -1,
                    new StringBuffer("\u0631\u0648\u0632 \u062c\u0647\u0627\u0646\u064a \u0642\u062f\u0633"),
                    false, 3, true));
            }
        }
        // Any day up to 7 that falls on weekday 5 is the first such weekday of the month.
        if (islam.month == 7 && weekday == 5 && islam.day <= 7)
        { // first weekday 5 of month 7
            events.addElement(new CalendarEvent(
                -1,
                new StringBuffer("\u0644\u064a\u0644\u0629 \u0627\u0644\u0631\u063a\u0627\u0626\u0628"),
                false, 4, true));
        }
        return events;
    }

    /**
     * Feeds the lists to insertSorted in the order Islamic, rule-based, base-date, Gregorian.
     * Because insertSorted keeps equal orders in arrival order, events with the same order appear
     * in that source order. Each insert scans the merge list, so the cost grows with the square of
     * the total count.
     */
    private static Vector mergeEvents(Vector jalali,
                                        Vector islam,
                                        Vector greg,
                                        Vector holidays)
    {
        Vector merge = new Vector();

        // POOR MEN'S MERGE...
        for (int i = 0; i < islam.size(); ++i)
        {
            insertSorted(merge, (CalendarEvent) islam.elementAt(i));
        }
        for (int i = 0; i < holidays.size(); ++i)
        {
            insertSorted(merge, (CalendarEvent) holidays.elementAt(i));
        }
        for (int i = 0; i < jalali.size(); ++i)
        {
            insertSorted(merge, (CalendarEvent) jalali.elementAt(i));
        }
        for (int i = 0; i < greg.size(); ++i)
        {
            insertSorted(merge, (CalendarEvent) greg.elementAt(i));
        }
        return merge;
    }

    /**
     * Inserts ev before the first element with a strictly greater order, or appends it; with
     * orders 1, 4, 4 an order 3 goes to index 1 and an order 4 goes to the end.
     */
    private static void insertSorted(Vector v, CalendarEvent ev)
    {
        for (int i = 0; i < v.size(); ++i)
        {
            if (((CalendarEvent) v.elementAt(i)).order > ev.order)
            {
                v.insertElementAt(ev, i);
                return;
            }
        }
        v.addElement(ev);
    }

    /**
     * Describes events for given date
     * @param date the given date
     * @return string concatenated events for the date (by char \r).
     */
    public final StringBuffer describe(HijriDate date)
    {
        // An empty buffer is returned when no source has an event for the date.
        StringBuffer result = new StringBuffer();
        // greg and islam feed both their own loaders and buildHolidays, which also gets date as
        // its jalali argument.
        HijriDate greg = CalendarConstants.toGregorian(date);
        HijriDate islam = DateConverter.convertDate(date);

        Vector jalali = jalaliEvents.getEvents(date),
            islamic = islamicEvents.getEvents(islam),
            gregorian = gregorianEvents.getEvents(greg);

        Vector holidays = buildHolidays(date, greg, islam,
                                        CalendarMath.getWeekday(date));

        Vector all = mergeEvents(jalali, islamic, gregorian, holidays);

        for (int i = 0; i < all.size(); ++i)
        {
            CalendarEvent ev = (CalendarEvent) all.elementAt(i);
            result.append("- ");
            result.append(ev.text);
            result.append('\r');
        }
        return result;
    }

    /**
     * Returns alert state of the given date
     * @param date The date
     * @return true if there exists an important event in the date.
     */
    public final boolean hasAlert(HijriDate date)
    {
        // The rule-based list is checked first, so an important rule-based event returns before
        // any loader is asked for a month that might need loading from a file.
        int weekday = CalendarMath.getWeekday(date);
        HijriDate greg = CalendarConstants.toGregorian(date);
        HijriDate islam = DateConverter.convertDate(date);
        Vector holidays = buildHolidays(date, greg, islam, weekday);

        // Loops run backwards, which makes no difference because one important event is enough.
        for (int i = holidays.size() - 1; i >= 0; --i)
        {
            if (((CalendarEvent) holidays.elementAt(i)).important)
                return true;
        }

        Vector jalali = jalaliEvents.getEvents(date);

        for (int i = jalali.size() - 1; i >= 0; --i)
        {
            if (((CalendarEvent) jalali.elementAt(i)).important)
                return true;
        }

        Vector islamic = islamicEvents.getEvents(islam);
        for (int i = islamic.size() - 1; i >= 0; --i)
        {
            if (((CalendarEvent) islamic.elementAt(i)).important)
                return true;
        }

        Vector gregorian = gregorianEvents.getEvents(greg);
        for (int i = gregorian.size() - 1; i >= 0; --i)
        {
            if (((CalendarEvent) gregorian.elementAt(i)).important)
                return true;
        }

        return false;
    }
}
