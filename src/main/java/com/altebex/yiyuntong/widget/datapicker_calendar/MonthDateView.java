/*
 * Holds the selection as year, 0-based month and day. Every change goes through select, which
 * clamps the day to the month's length, refreshes the optional hint TextViews and redraws. onDraw
 * places day d in cell first + d - 1, where first is the weekday of the 1st, and onTouchEvent
 * inverts that formula. The listener receives no values, so it reads the getters when called.
 */
package com.altebex.yiyuntong.widget.datapicker_calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A month calendar: a 6 x 7 grid of the days (weeks start on Sunday) with the selected day
 * circled. Tapping a day selects it; previousMonth/nextMonth move the month and keep the day
 * (clipped to the month's length). The month is 0-based, as in Calendar.
 */
public class MonthDateView extends View {

    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelYear;
    private int mSelMonth;
    private int mSelDay;
    private TextView dateHint;
    private TextView weekHint;
    private DateSelectListener dateSelectListener;

    public MonthDateView(Context context) {
        this(context, null);
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        circlePaint.setColor(Color.parseColor("#3399FF"));
        Calendar today = Calendar.getInstance();
        // Starts on today's date, so the getters are valid before any other call.
        select(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    public void setTextView(TextView dateHint, TextView weekHint) {
        this.dateHint = dateHint;
        this.weekHint = weekHint;
        // Fills the hints at once, since select ran before they were set.
        updateHints();
    }

    public void setDateClick(DateSelectListener listener) {
        this.dateSelectListener = listener;
    }

    public void setTodayToView() {
        Calendar today = Calendar.getInstance();
        select(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    public int getmSelYear() {
        return mSelYear;
    }

    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    public void previousMonth() {
        Calendar calendar = monthStart();
        calendar.add(Calendar.MONTH, -1);
        // Keeps the day, so 31 January moves to 28 or 29 February through the clamp in select.
        select(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), mSelDay);
    }

    public void nextMonth() {
        Calendar calendar = monthStart();
        calendar.add(Calendar.MONTH, 1);
        select(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), mSelDay);
    }

    public void setYearMonth(int year) {
        // Only the year changes; 29 February in a non-leap year becomes the 28th.
        select(year, mSelMonth, mSelDay);
    }

    private Calendar monthStart() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time fields. Day 1 means adding a month never overflows: from 31
        // January, adding one month to the 1st gives 1 February.
        calendar.clear();
        calendar.set(mSelYear, mSelMonth, 1);
        return calendar;
    }

    private void select(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        int days = monthStart().getActualMaximum(Calendar.DAY_OF_MONTH);
        // Clamps into 1..month length, so a day carried over from a longer month stays valid.
        mSelDay = Math.max(1, Math.min(day, days));
        updateHints();
        invalidate();
    }

    private void updateHints() {
        if (dateHint != null) {
            dateHint.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
        }
        if (weekHint != null) {
            Calendar calendar = monthStart();
            calendar.set(Calendar.DAY_OF_MONTH, mSelDay);
            // Shows Calendar's day-of-week number, 1 for Sunday up to 7 for Saturday.
            weekHint.setText(String.valueOf(calendar.get(Calendar.DAY_OF_WEEK)));
        }
    }

    /**
     * The grid column of the month's first day (0 = Sunday).
     */
    private int firstColumn() {
        return monthStart().get(Calendar.DAY_OF_WEEK) - 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = (float) getWidth() / COLUMNS;
        float cellHeight = (float) getHeight() / ROWS;
        int first = firstColumn();
        int days = monthStart().getActualMaximum(Calendar.DAY_OF_MONTH);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float shift = -(metrics.ascent + metrics.descent) / 2;
        for (int day = 1; day <= days; day++) {
            // A month whose 1st is a Wednesday has first = 3, so day 10 is cell 12, in column 5 of
            // row 1. A 31-day month starting on a Saturday ends in cell 36, in the sixth row.
            int cell = first + day - 1;
            float cx = (cell % COLUMNS) * cellWidth + cellWidth / 2;
            float cy = (cell / COLUMNS) * cellHeight + cellHeight / 2;
            if (day == mSelDay) {
                canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) / 2.5f, circlePaint);
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(Color.parseColor("#333333"));
            }
            canvas.drawText(String.valueOf(day), cx, cy + shift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = (int) (event.getX() / (getWidth() / (float) COLUMNS));
            int row = (int) (event.getY() / (getHeight() / (float) ROWS));
            // Row 1, column 5 with first = 3 gives 7 + 5 - 3 + 1 = 10. Empty cells before the 1st
            // or after the last day fail the range check and are ignored.
            int day = row * COLUMNS + column - firstColumn() + 1;
            if (day >= 1 && day <= monthStart().getActualMaximum(Calendar.DAY_OF_MONTH)) {
                select(mSelYear, mSelMonth, day);
                if (dateSelectListener != null) {
                    dateSelectListener.onDateSelected();
                }
            }
        }
        // Consuming DOWN as well is what makes ACTION_UP arrive.
        return true;
    }

    public interface DateSelectListener {
        void onDateSelected();
    }
}
