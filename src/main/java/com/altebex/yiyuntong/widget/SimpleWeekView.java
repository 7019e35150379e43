/*
 * Week-row counterpart of SimpleMonthView for the calendar library's WeekView, with the same text
 * placement and paint choice. Rows get no y argument, so vertical positions are measured from 0.
 * Selected and scheme drawing are empty.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class SimpleWeekView extends WeekView {
    private int mCircleRadius;

    public SimpleWeekView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // Same radius rule as the month view, e.g. a shorter side of 100 gives 40.
        mCircleRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int mPadding = mItemHeight / 6;
        int mCX = x + (mItemWidth / 2);
        // The row top is 0, so the day number sits a sixth of the cell height above mTextBaseLine.
        int mCY = 0 - mPadding;
        if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), mCX, mTextBaseLine + mCY, calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            mSchemeLunarTextPaint.setColor(calendar.getSchemeColor());
            // The scheme text sits a tenth of the cell height below mTextBaseLine.
            canvas.drawText(calendar.getScheme(), mCX, mTextBaseLine + mItemHeight / 10, mSchemeLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), mCX, mTextBaseLine + mCY, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean isSelected) {
        // Nothing is drawn for a selected day.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
    }
}
