/*
 * Renders month-grid cells for the calendar library's MonthView, drawing only the day number and,
 * for days with a scheme, the scheme text beneath it. Selected and scheme backgrounds draw
 * nothing. onPreviewHook computes sizes and offsets from the cell dimensions and paint metrics
 * before drawing. onDrawText then places text using the base-class paints and mItemWidth and
 * mItemHeight.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * 默认格式的月视图
 */
public class SimpleMonthView extends MonthView {
    private float mTextOffset;//文本基线偏差
    private float mLunarBaseline;//农历基线偏差
    private int mDotOffset;//点偏差
    private int mCircleRadius;//背景圆半径

    public SimpleMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // The division runs first, e.g. a shorter side of 100 gives 40, and one of 12 gives 4.
        mCircleRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
        mTextOffset = dpToPx(getContext(), 7);
        mDotOffset = dpToPx(getContext(), 3);
        Paint.FontMetrics fontMetrics = mSchemePaint.getFontMetrics();
        // The value is the text offset minus the font descent, plus half the font's full height,
        // plus 1 dp.
        mLunarBaseline = mTextOffset - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dpToPx(getContext(), 1);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // The day number is raised by a sixth of the cell height, e.g. 10 px for a 60 px cell, and
        // the scheme text is lowered by a tenth, 6 px.
        int mPadding = mItemHeight / 6;
        int mCX = x + (mItemWidth / 2);
        int mCY = y - mPadding;
        if (hasScheme) {
            // Scheme days use the scheme paint only in the current month; other days prefer
            // today's paint, then the current-month paint, then the other-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()), mCX, mTextBaseLine + mCY, calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            mSchemeLunarTextPaint.setColor(calendar.getSchemeColor());
            canvas.drawText(calendar.getScheme(), mCX, mTextBaseLine + y + mItemHeight / 10, mSchemeLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), mCX, mTextBaseLine + mCY, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        // Nothing is drawn for a selected day.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    }

    @Override
    protected void onLoopStart(int w, int h) {
    }

    /**
     * Rounds to the nearest pixel, e.g. 7 dp at density 2.75 gives 19.25 + 0.5, cast down to 19.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
