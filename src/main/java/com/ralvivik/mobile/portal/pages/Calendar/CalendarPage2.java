package com.ralvivik.mobile.portal.pages.Calendar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.utils.adapters.DaysOfMonthAdapter;
import com.ralvivik.mobile.portal.utils.calendar.CalendarEvents;
import com.ralvivik.mobile.portal.utils.islamiccalendar.CalendarConstants;
import com.ralvivik.mobile.portal.utils.islamiccalendar.CalendarMath;
import com.ralvivik.mobile.portal.utils.islamiccalendar.DateConverter;
import com.ralvivik.mobile.portal.utils.islamiccalendar.EventCalendar;
import com.ralvivik.mobile.portal.utils.islamiccalendar.HijriDate;
import com.ralvivik.mobile.portal.utils.islamiccalendar.PrayerTimes;
import com.ralvivik.mobile.portal.utils.islamiccalendar.PttTable;

import exir.datasource.DataSource;
import exir.datasource.DataSourceRegistry;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import sama.framework.app.Portlet;

/**
 * The calendar page: a month grid of Jalali dates (column 0 = Friday), moving between months,
 * and for the selected day its Hijri and Gregorian dates, events, prayer times and reminders.
 * A long press on a day adds a reminder to it.
 */
public class CalendarPage2 extends Portlet implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        DialogInterface.OnClickListener {

    /** Reminders (CalendarEntry) of all days. */
    public static List entries = new LinkedList();

    /** The selected Jalali date; its year and month are those of the month shown. */
    private static HijriDate selected;

    private GridView grid;
    private String[] days;
    private EventCalendar serviceEvents;
    private EditText reminderInput;

    /**
     * A copy of the selected date, which the grid adapter may change freely.
     */
    public static HijriDate getSelectedDate() {
        return new HijriDate(selected);
    }

    @Override
    protected void buildLayout() {
        setContentView(R.layout.calendar_page);
        grid = (GridView) findViewById(R.id.grid_calendar_days);
        grid.setOnItemClickListener(this);
        grid.setOnItemLongClickListener(this);
        findViewById(R.id.btn_calendar_next).setOnClickListener(this);
        findViewById(R.id.btn_calendar_previous).setOnClickListener(this);
    }

    @Override
    protected void setup() {
        loadServiceData();
        // selected is static, so it is reset here to today rather than kept from an earlier page.
        selected = CalendarMath.getToday();
    }

    @Override
    protected void render() {
        showMonth();
    }

    /**
     * Reads the data of the service whose workflow opened the calendar: its Hijri month table
     * fills the stored month lengths if they are empty, and its events table gives the days'
     * events. A service without them leaves both as they are.
     */
    private void loadServiceData() {
        DataSourceRegistry registry = DataSourceRegistry.getInstance();
        DataSource months = registry.getTable(null, "IslamicYearMonth");
        if (months != null)
            EventCalendar.loadEvents(months);
        DataSource events = registry.getTable(null, "events");
        // Without an events table serviceEvents stays null, and showDay then adds no service
        // events.
        serviceEvents = events == null ? null : EventCalendar.getInstance(events);
    }

    /**
     * Moves the selection to the first day of the next (delta 1) or previous (delta -1) month.
     */
    public final void moveMonth(int delta) {
        // delta must be 1 or -1, because the wrap below fixes a single step. For example, month 12
        // + 1 gives month 1 of year + 1.
        selected.month += delta;
        if (selected.month > 12) {
            selected.month = 1;
            selected.year++;
        } else if (selected.month < 1) {
            selected.month = 12;
            selected.year--;
        }
        // Day 1 exists in every month, so the selection never points past the new month's length.
        selected.day = 1;
        showMonth();
    }

    private void showMonth() {
        int count = CalendarMath.daysInMonth(selected.year, selected.month);
        // first is the weekday of day 1 (Saturday 0), so it is also that day's offset in its row
        // before mirroring.
        int first = CalendarMath.getWeekday(new HijriDate(selected.year, selected.month, 1));
        // Each week runs from right to left, so a day of weekday w (Saturday 0) is in column 6 - w.
        days = new String[(first + count + 6) / 7 * 7];
        Vector holidays = new Vector();
        for (int i = 0; i < days.length; i++) {
            days[i] = "";
        }
        for (int d = 1; d <= count; d++) {
            int k = first + d - 1;
            // Mirrors the column inside its row. k = 8 is row 1, column 1, and is stored at 7 + 6
            // - 1 = 12.
            days[k - k % 7 + 6 - k % 7] = String.valueOf(d);
            if (CalendarEvents.getInstance().hasAlert(new HijriDate(selected.year, selected.month, d))) {
                holidays.addElement(String.valueOf(d));
            }
        }
        String[] holidayDays = new String[holidays.size()];
        holidays.copyInto(holidayDays);
        grid.setAdapter(new DaysOfMonthAdapter(this, days, holidayDays, selected.year, selected.month));
        ((TextView) findViewById(R.id.txt_calendar_month)).setText(
                getResources().getStringArray(R.array.calendar_month_names)[selected.month - 1] + " "
                        + selected.year);
        showDay();
    }

    /**
     * Shows the selected day's dates, events, prayer times and reminders.
     */
    private void showDay() {
        StringBuffer sb = new StringBuffer(selected.toString()).append('\n');
        sb.append(getString(R.string.calendar_hijri)).append(DateConverter.convertDate(selected)).append('\n');
        sb.append(getString(R.string.calendar_gregorian)).append(CalendarConstants.toGregorian(selected)).append('\n');
        // Event text separates its lines with \r; these become \n to match the rest of the text.
        sb.append(CalendarEvents.getInstance().describe(selected).toString().replace('\r', '\n'));
        String events = serviceEvents == null ? "" : serviceEvents.getEventsFor(selected);
        if (events.length() > 0)
            sb.append(events).append('\n');
        PrayerTimes pt = PttTable.getInstance().getRow(selected);
        // This order must match calendar_prayer_names, which needs at least these six entries.
        Object[] times = { pt.fajr, pt.sunrise, pt.dhuhr, pt.asr, pt.maghrib, pt.isha };
        String[] names = getResources().getStringArray(R.array.calendar_prayer_names);
        for (int i = 0; i < times.length; i++) {
            sb.append(names[i]).append(' ').append(times[i]).append('\n');
        }
        for (int i = 0; i < entries.size(); i++) {
            CalendarEntry entry = (CalendarEntry) entries.get(i);
            // Reminders are kept for all days; only those whose date equals the selection are
            // listed.
            if (entry.day.compareTo(selected) == 0) {
                sb.append(getString(R.string.calendar_reminder)).append(entry.title).append('\n');
            }
        }
        ((TextView) findViewById(R.id.txt_calendar_day)).setText(sb.toString());
    }

    public void onClick(View v) {
        // Only the two month buttons are wired to this listener, so any id other than next means
        // previous.
        moveMonth(v.getId() == R.id.btn_calendar_next ? 1 : -1);
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // days already holds the mirrored layout, so position indexes it directly with no column
        // arithmetic.
        selected.day = Integer.parseInt(days[position]);
        showDay();
    }

    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Selects the pressed day first, so the dialog title and the saved reminder both refer to
        // it.
        onItemClick(parent, view, position, id);
        reminderInput = new EditText(this);
        // Only the save button reaches onClick(DialogInterface, int); cancel goes to its own
        // listener.
        new AlertDialog.Builder(this).setTitle(selected.toString()).setView(reminderInput)
                .setPositiveButton(R.string.calendar_reminder_save, this)
                .setNegativeButton(R.string.calendar_reminder_cancel, new CalendarDismissListener(this))
                .show();
        // true consumes the press, so a plain click is not also delivered.
        return true;
    }

    /**
     * The reminder dialog's save button: adds the reminder to the selected day.
     */
    public void onClick(DialogInterface dialog, int which) {
        // Stores a copy of the date, so later moves of the selection do not change the saved
        // reminder.
        entries.add(new CalendarEntry(this, reminderInput.getText().toString(), new HijriDate(selected)));
        // Redraws the whole month, so the day text lists the new reminder.
        showMonth();
    }
}
