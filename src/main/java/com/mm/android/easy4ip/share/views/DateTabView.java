/*
 * A horizontal bar with previous and next ImageButtons around a date title. The title text is the
 * only state: each arrow press parses it and formats it again as "yyyy-MM-dd". An arrow press
 * moves the date by one day, updates whether next is enabled, and then reports the new date. A tap
 * on the title reports the current text. setClickEnable(false) silences all three.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A date bar: previous day, the date ("yyyy-MM-dd", today at first) and next day, which stops at
 * today. The arrows report the new date; a tap on the date reports it for a calendar.
 */
public class DateTabView extends LinearLayout implements View.OnClickListener {

    public interface OnDateChangeListener {
        void onDateChanged(String date);
    }

    public interface OnDateClickListener {
        void onDateClick(String date);
    }

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private final ImageButton previous;
    private final ImageButton next;
    private final TextView title;
    private OnDateChangeListener changeListener;
    private OnDateClickListener clickListener;
    private boolean clickEnable = true;

    public DateTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        previous = new ImageButton(context);
        previous.setImageResource(android.R.drawable.ic_media_previous);
        next = new ImageButton(context);
        next.setImageResource(android.R.drawable.ic_media_next);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(previous);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(next);
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        title.setOnClickListener(this);
        setTitleText(format.format(new Date()));
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        changeListener = listener;
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        clickListener = listener;
    }

    public String getTitleText() {
        return title.getText().toString();
    }

    public void setTitleText(String date) {
        title.setText(date);
        // Zero-padded yyyy-MM-dd strings sort like dates, so a plain string comparison works. The
        // next arrow is enabled only when the date is before today, and stays disabled on today or
        // any later date.
        next.setEnabled(date.compareTo(format.format(new Date())) < 0);
    }

    public void setClickEnable(boolean enable) {
        clickEnable = enable;
    }

    @Override
    public void onClick(View v) {
        if (!clickEnable) {
            return;
        }
        // A title tap does not change the date; it only hands on the current text.
        if (v == title) {
            if (clickListener != null) {
                clickListener.onDateClick(getTitleText());
            }
            return;
        }
        Calendar calendar = Calendar.getInstance();
        try {
            // If the title does not parse as yyyy-MM-dd, arrow presses do nothing.
            calendar.setTime(format.parse(getTitleText()));
        } catch (ParseException e) {
            return;
        }
        // Calendar.add rolls across months and years, so the day after the last day of a month
        // becomes the 1st of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, v == next ? 1 : -1);
        // setTitleText also refreshes the next button, so stepping forward onto today disables it.
        setTitleText(format.format(calendar.getTime()));
        if (changeListener != null) {
            changeListener.onDateChanged(getTitleText());
        }
    }
}
