/*
 * Feeds a month grid where each entry of days is a day number as text or an empty string for a
 * blank cell. getView recycles cells through ViewHolder tags and resets their style. It then
 * applies holiday coloring, a reminder background and today's highlight, in that order, so today's
 * background and black text win over the others. Reminder days and the selected date are read from
 * CalendarPage2 once, in the constructor, so the adapter must be rebuilt to see later changes.
 */
package com.ralvivik.mobile.portal.utils.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.engine.AppConfig;
import com.ralvivik.mobile.portal.pages.Calendar.CalendarEntry;
import com.ralvivik.mobile.portal.pages.Calendar.CalendarPage2;
import com.ralvivik.mobile.portal.resources.fonts.FontLoader;
import com.ralvivik.mobile.portal.utils.islamiccalendar.CalendarMath;
import com.ralvivik.mobile.portal.utils.islamiccalendar.HijriDate;

import java.util.LinkedList;

public final class DaysOfMonthAdapter extends ArrayAdapter
{
    private final Activity activity;
    private final String[] days;
    private String[] holidays;
    private final int year; // For highlighting current date
    private final int month; // For highlighting current date
    private HijriDate today;

    private LinkedList reminders = new LinkedList();
    private HijriDate selected;

    public DaysOfMonthAdapter(Activity activity, String[] days, String[] holidays,
                              int year, int month)
    {
        super(activity, R.layout.rowlayout, days);
        this.activity = activity;
        this.days = days;
        this.holidays = holidays;
        this.year = year;
        this.month = month;
        this.today = CalendarMath.getToday();

        // Copies each entry's day into reminders; getView compares only the year, month and day of
        // these against the cell.
        for(int i = 0 ; i < CalendarPage2.entries.size() ; i++)
            reminders.add(
                ((CalendarEntry)CalendarPage2.entries.get(i)).day);

        selected = CalendarPage2.getSelectedDate();
    }

    @Override
    public final boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public final boolean isEnabled(int i)
    {
        // Empty cells report disabled, and areAllItemsEnabled returns false so the list asks here
        // for each position.
        return days[i] != "";
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.grid_days_of_month_layout, null, true);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.txt_days_of_month);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
       
        // Every recycled view gets its typeface, color, text and background set again, because a
        // reused view keeps whatever the previous position left on it.
        holder.label.setTypeface(FontLoader.loadFont(activity));
        holder.label.setText(days[position]);
        holder.label.setTextColor(AppConfig.getInstance().palette.textColor);
        holder.label.setBackgroundResource(0);
        boolean hasHoliday = false;
        // The loop is skipped for empty cells, and both sides go through Integer.parseInt, so
        // holiday strings must be plain numbers: holidays {"3","17"} and cell "17" set hasHoliday.
        for(int i = 0; i < holidays.length && (days[position] != ""); i++)
        {
            if(Integer.parseInt(holidays[i]) == Integer.parseInt(days[position])){
            	hasHoliday = true;
            	break;
            }
        }
        // Besides holidays, the first column (positions 0, 7, 14, …) gets the accent color, unless
        // the cell is that one label string.
        if((hasHoliday) || (position % 7 == 0 && days[position] != "\u062c")){
        	holder.label.setTextColor(Color.parseColor("#E7690E"));
        }
        
        boolean hasReminder = false;
        if (days[position] != "" && reminders.size() != 0)
        {
            // This writes into the adapter's own copy of the selected date (getSelectedDate returns
            // a copy), so only that copy's day changes to the day of the row being drawn.
            selected.day = Integer.parseInt(days[position]);
            // A cell "9" with selected year Y and month M matches a reminder dated Y, M, 9.
            for(int i = 0 ; i < reminders.size() ; i++)
                if(((HijriDate)reminders.get(i)).year == selected.year &&
                    ((HijriDate)reminders.get(i)).month == selected.month &&
                    ((HijriDate)reminders.get(i)).day == selected.day)
                {
                    hasReminder = true;
                    break;
                }


            if (hasReminder)
            {
                holder.label.setBackgroundResource(R.drawable.reminder_notification1);
            }
        }
        
        // today comes from CalendarMath.getToday at construction and is compared with the year and
        // month this adapter was built for; this check runs last, so it replaces any reminder
        // background and accent text color.
        if ((days[position] != "") && today.year == this.year && today.month == this.month &&
                today.day == Integer.parseInt(days[position]))
        {
            holder.label.setBackgroundResource(R.drawable.calendar_current_date);
            holder.label.setTextColor(Color.BLACK);
        }
        // setTextSize with a bare number uses scaled pixels.
        holder.label.setTextSize(20);
        return convertView;        
    }
}
