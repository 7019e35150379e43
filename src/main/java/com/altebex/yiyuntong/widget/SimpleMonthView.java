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
    protected void a() {
        // Division runs before multiplication. Example: 64 / 5 * 2 = 12 * 2 = 24.
        mCircleRadius = Math.min(q, p) / 5 * 2;
        h.setStyle(Paint.Style.STROKE);
        mTextOffset = dpToPx(getContext(), 7);
        mDotOffset = dpToPx(getContext(), 3);
        Paint.FontMetrics fontMetrics = h.getFontMetrics();
        // The baseline is the 7dp offset minus the descent, plus half the full font height, plus
        // 1dp.
        mLunarBaseline = mTextOffset - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dpToPx(getContext(), 1);
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Integer division; 60 gives 10, which moves the day text up from y.
        int mPadding = p / 6;
        int mCX = x + (q / 2);
        int mCY = y - mPadding;
        if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.c()), mCX, r + mCY, calendar.d() ? j : c);
            g.setColor(calendar.h());
            canvas.drawText(calendar.g(), mCX, r + y + p / 10, g);
        } else {
            // e() is checked before d(), so when both are true l is used.
            canvas.drawText(String.valueOf(calendar.c()), mCX, r + mCY, calendar.e() ? l : calendar.d() ? b : c);
        }
    }

    @Override
    protected boolean a(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        return false;
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y) {
    }

    @Override
    protected void a(int w, int h) {
    }

    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 3dp at density 1.5
        // gives 4.5 + 0.5, so 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
