/*
 * Part of the stand-in for huanghaibin CalendarView 3.x (not served): the month view used when
 * the layout names none (month_view attribute): day number, lunar text and scheme dot.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

final class DefaultMonthView extends MonthView {

    DefaultMonthView(Context context) {
        super(context);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int radius = Math.min(mItemWidth, mItemHeight) / 2 - dp(2);
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, radius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Marks a day's scheme with only a small dot below the cell centre. The library's default
        // month view instead draws a corner circle holding the scheme text.
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - dp(6), dp(2), mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float cx = x + mItemWidth / 2f;
        float top = y - mItemHeight / 6f;
        canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                isSelected ? mSelectTextPaint
                        : calendar.isCurrentDay() ? mCurDayTextPaint
                        : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10f,
                isSelected ? mSelectedLunarTextPaint
                        : calendar.isCurrentDay() ? mCurDayLunarTextPaint
                        : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
    }
}
