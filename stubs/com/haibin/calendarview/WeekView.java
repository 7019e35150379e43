/*
 * Part of the stand-in for huanghaibin CalendarView 3.x (not served): one week row (Sunday to
 * Saturday, the week of the selected day), each day drawn through the subclass hooks.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
        setupWeekOf(mDelegate.selectedCalendar);
    }

    /** Fills the row with the week (Sunday first) that holds the given day. */
    void setupWeekOf(Calendar anyDay) {
        mItems.clear();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.clear();
        day.set(anyDay.getYear(), anyDay.getMonth() - 1, anyDay.getDay());
        day.add(java.util.Calendar.DAY_OF_MONTH,
                java.util.Calendar.SUNDAY - day.get(java.util.Calendar.DAY_OF_WEEK));
        for (int i = 0; i < 7; i++) {
            int m = day.get(java.util.Calendar.MONTH) + 1;
            mItems.add(mDelegate.createDay(day.get(java.util.Calendar.YEAR), m,
                    day.get(java.util.Calendar.DAY_OF_MONTH), m == anyDay.getMonth()));
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mItemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateItemSize();
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = getPaddingLeft() + i * mItemWidth;
            boolean isSelected = isSelected(calendar);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                boolean isDrawSelected = false;
                if (isSelected) {
                    isDrawSelected = onDrawSelected(canvas, calendar, x, true);
                }
                if (isDrawSelected || !isSelected) {
                    mSchemePaint.setColor(calendar.getSchemeColor() != 0
                            ? calendar.getSchemeColor() : 0xFF3BB4F9);
                    onDrawScheme(canvas, calendar, x);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, false);
            }
            onDrawText(canvas, calendar, x, hasScheme, isSelected);
        }
    }

    @Override
    Calendar dayAt(float x, float y) {
        if (mItemWidth <= 0) {
            return null;
        }
        int col = (int) ((x - getPaddingLeft()) / mItemWidth);
        return col >= 0 && col < mItems.size() ? mItems.get(col) : null;
    }

    /**
     * Draws the selected day's background.
     *
     * @return true to have onDrawScheme draw the scheme too
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    /** Draws the scheme mark of a day. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    /** Draws the day and lunar texts. */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
