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
    protected void a() {
        // Division runs first here too. Example: 64 gives 24.
        mCircleRadius = Math.min(q, p) / 5 * 2;
        h.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int mPadding = p / 6;
        int mCX = x + (q / 2);
        // The text is offset from 0 rather than from a row position.
        int mCY = 0 - mPadding;
        if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.c()), mCX, r + mCY, calendar.d() ? j : c);
            g.setColor(calendar.h());
            canvas.drawText(calendar.g(), mCX, r + p / 10, g);
        } else {
            // e() takes precedence over d(), so when both are true l is used.
            canvas.drawText(String.valueOf(calendar.c()), mCX, r + mCY, calendar.e() ? l : calendar.d() ? b : c);
        }
    }

    @Override
    protected boolean a(Canvas canvas, Calendar calendar, int x, boolean isSelected) {
        return false;
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x) {
    }
}
