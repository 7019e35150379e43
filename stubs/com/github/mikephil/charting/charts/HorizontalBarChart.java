/*
 * Part of the stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which is not served
 * (JitPack only). Only what the project calls, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Bars growing to the right, the x positions running from the bottom up. */
public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        float[] r = ranges();
        if (r == null) {
            return;
        }
        float scaleX = content.height() / (r[1] - r[0]);
        float scaleY = content.width() / (r[3] - r[2]);
        float half = mData.getBarWidth() / 2f;
        mValuePaint.setTextAlign(Paint.Align.LEFT);
        for (IBarDataSet set : mData.getDataSets()) {
            mBarPaint.setColor(set.getColor());
            mValuePaint.setTextSize(dp(set.getValueTextSize()));
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float bottom = content.bottom - (e.getX() - half - r[0]) * scaleX;
                float top = content.bottom - (e.getX() + half - r[0]) * scaleX;
                float base = content.left + (Math.max(r[2], 0f) - r[2]) * scaleY;
                float end = content.left + (e.getY() * mPhaseY - r[2]) * scaleY;
                canvas.drawRect(Math.min(base, end), top, Math.max(base, end), bottom, mBarPaint);
                Paint.FontMetrics fm = mValuePaint.getFontMetrics();
                canvas.drawText(formatValue(e.getY()), Math.max(base, end) + dp(3f),
                        (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f, mValuePaint);
            }
        }
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        // As in BarChart here, each enabled axis is only a line, with the x axis at the left, the
        // left axis along the top and the right axis along the bottom, while the library also
        // draws their labels and grid lines.
        if (getXAxis().isEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, mAxisPaint);
        }
        if (getAxisLeft().isEnabled()) {
            canvas.drawLine(content.left, content.top, content.right, content.top, mAxisPaint);
        }
        if (getAxisRight().isEnabled()) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, mAxisPaint);
        }
    }
}
