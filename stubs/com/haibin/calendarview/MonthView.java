/*
 * Part of the stand-in for huanghaibin CalendarView 3.x (not served): a month grid of 6 weeks
 * starting on Sunday, with the days of the neighbouring months greyed. Each day is drawn through
 * the subclass hooks, the way the library draws them.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {

    private static final int ROWS = 6;

    int mYear;
    int mMonth;

    public MonthView(Context context) {
        super(context);
    }

    /** Fills the grid with the days of the given month (1-12) and its neighbours. */
    void setup(int year, int month) {
        mYear = year;
        mMonth = month;
        mItems.clear();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int leading = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        java.util.Calendar day = (java.util.Calendar) first.clone();
        day.add(java.util.Calendar.DAY_OF_MONTH, -leading);
        for (int i = 0; i < ROWS * 7; i++) {
            int y = day.get(java.util.Calendar.YEAR);
            int m = day.get(java.util.Calendar.MONTH) + 1;
            mItems.add(mDelegate.createDay(y, m, day.get(java.util.Calendar.DAY_OF_MONTH),
                    y == year && m == month));
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    /** Re-reads the schemes of the shown days, after the scheme list changed. */
    void refreshSchemes() {
        for (Calendar calendar : mItems) {
            mDelegate.applyScheme(calendar);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mItemHeight * ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateItemSize();
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = getPaddingLeft() + (i % 7) * mItemWidth;
            int y = getPaddingTop() + (i / 7) * mItemHeight;
            onLoopStart(x, y);
            boolean isSelected = isSelected(calendar);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                boolean isDrawSelected = false;
                if (isSelected) {
                    isDrawSelected = onDrawSelected(canvas, calendar, x, y, true);
                }
                if (isDrawSelected || !isSelected) {
                    mSchemePaint.setColor(calendar.getSchemeColor() != 0
                            ? calendar.getSchemeColor() : 0xFF3BB4F9);
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    /** A horizontal swipe shows the next (to the left) or previous (to the right) month. */
    @Override
    boolean onSwipe(float velocityX, float velocityY) {
        if (Math.abs(velocityX) > Math.abs(velocityY) && getParent() instanceof CalendarView) {
            ((CalendarView) getParent()).showMonth(velocityX < 0 ? 1 : -1);
            return true;
        }
        return false;
    }

    @Override
    Calendar dayAt(float x, float y) {
        if (mItemWidth <= 0 || mItemHeight <= 0) {
            return null;
        }
        int col = (int) ((x - getPaddingLeft()) / mItemWidth);
        int row = (int) ((y - getPaddingTop()) / mItemHeight);
        if (col < 0 || col > 6 || row < 0 || row >= ROWS) {
            return null;
        }
        int index = row * 7 + col;
        return index < mItems.size() ? mItems.get(index) : null;
    }

    /** Called before each day is drawn, with the top left corner of its cell. */
    protected void onLoopStart(int x, int y) {
    }

    /**
     * Draws the selected day's background.
     *
     * @return true to have onDrawScheme draw the scheme too
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws the scheme mark of a day. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /** Draws the day and lunar texts. */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
