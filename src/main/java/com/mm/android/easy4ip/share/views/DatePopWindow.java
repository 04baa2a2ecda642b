/*
 * A PopupWindow whose calendar is built in code. A header holds previous and next buttons around a
 * title, and a 7-column GridLayout holds the day cells. Its state is month, selectedDate and
 * videoDays. Every setter and every arrow press rebuilds the grid through refresh. Day taps go to
 * OnDateSelectListener, and arrow presses go to OnMonthChangeListener with a copy of the new
 * month.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * A month calendar in a popup. Days whose flag is 1 in the video days of that month ("yyyy-MM")
 * are marked; the selected day is highlighted. A tap on a day reports it; the arrows change the
 * month and report it.
 */
public class DatePopWindow extends PopupWindow {

    public interface OnDateSelectListener {
        void onDateSelected(Date date);
    }

    public interface OnMonthChangeListener {
        void onMonthChanged(Calendar calendar);
    }

    private final TextView monthTitle;
    private final GridLayout days;
    /**
     * Always held at day 1 of the shown month, so DAY_OF_WEEK gives the weekday of the 1st, which
     * refresh uses to count the blank leading cells.
     */
    private final Calendar month = Calendar.getInstance();
    private Date selectedDate = new Date();
    /**
     * Maps a "yyyy-MM" key to per-day flags, where index 0 is day 1. A flag of 1 marks that day.
     */
    private HashMap<String, int[]> videoDays = new HashMap<>();
    private OnDateSelectListener dateSelectListener;
    private OnMonthChangeListener monthChangeListener;

    public DatePopWindow(Context context, int width, int height) {
        super(width, height);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        Button previous = new Button(context);
        previous.setText("<");
        Button next = new Button(context);
        next.setText(">");
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        header.addView(previous);
        header.addView(monthTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        header.addView(next);
        days = new GridLayout(context);
        days.setColumnCount(7);
        content.addView(header);
        content.addView(days);
        setContentView(content);
        previous.setOnClickListener(v -> changeMonth(-1));
        next.setOnClickListener(v -> changeMonth(1));
        // Pins the month to day 1 before the first refresh.
        month.set(Calendar.DAY_OF_MONTH, 1);
        refresh();
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        dateSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setVideoDays(HashMap<String, int[]> videoDays) {
        this.videoDays = videoDays;
        refresh();
    }

    public void setSelectedDate(Date date) {
        selectedDate = date;
        refresh();
    }

    public void setDisplayMonth(Date date) {
        // Any day in the target month may be passed; the next line moves it back to the 1st.
        month.setTime(date);
        month.set(Calendar.DAY_OF_MONTH, 1);
        refresh();
    }

    private void changeMonth(int step) {
        month.add(Calendar.MONTH, step);
        refresh();
        if (monthChangeListener != null) {
            // The listener gets a clone, so changing that clone cannot move the popup's month.
            monthChangeListener.onMonthChanged((Calendar) month.clone());
        }
    }

    private void refresh() {
        Context context = days.getContext();
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The title is also the videoDays key, so callers must build their keys in this exact
        // "yyyy-MM" form.
        String title = new SimpleDateFormat("yyyy-MM").format(month.getTime());
        monthTitle.setText(title);
        // The whole grid is rebuilt each time, and no cell is reused.
        days.removeAllViews();
        int[] flags = videoDays == null ? null : videoDays.get(title);
        // DAY_OF_WEEK counts from SUNDAY = 1, so the columns start on Sunday. A month whose 1st
        // falls on a Wednesday (4) gets three blank cells.
        for (int i = 1; i < month.get(Calendar.DAY_OF_WEEK); i++) {
            days.addView(new TextView(context));
        }
        // getActualMaximum gives 28 to 31 days, as the month needs.
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            // Each cell gets its own Calendar copy, so its click reports that cell's day rather
            // than the last day of the loop.
            final Calendar date = (Calendar) month.clone();
            date.set(Calendar.DAY_OF_MONTH, day);
            TextView cell = new TextView(context);
            cell.setText(String.valueOf(day));
            cell.setGravity(Gravity.CENTER);
            cell.setMinWidth(90);
            // The length check guards short flag arrays: days past the end of the array are simply
            // left unmarked.
            if (flags != null && day <= flags.length && flags[day - 1] == 1) {
                cell.setTextColor(Color.BLUE);
            }
            // Formatted days are compared, so the time of day in selectedDate is ignored.
            if (dayFormat.format(date.getTime()).equals(dayFormat.format(selectedDate))) {
                cell.setBackgroundColor(Color.LTGRAY);
            }
            cell.setOnClickListener(v -> {
                if (dateSelectListener != null) {
                    dateSelectListener.onDateSelected(date.getTime());
                }
            });
            days.addView(cell);
        }
    }
}
