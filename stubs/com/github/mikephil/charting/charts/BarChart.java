/*
 * Part of the stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which is not served
 * (JitPack only). Only what the project calls, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/** Vertical bars, one per entry, at their x position; the value is written over each bar. */
public class BarChart extends Chart<BarData> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mFitBars = false;
    protected final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisPaint = new Paint();

    public BarChart(Context context) {
        super(context);
        mAxisPaint.setColor(Color.GRAY);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAxisPaint.setColor(Color.GRAY);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAxisPaint.setColor(Color.GRAY);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Widens the x range by half a bar on each side so that the outer bars are not cut. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
        invalidate();
    }

    /** The [minX, maxX, minY, maxY] the bars span. */
    protected float[] ranges() {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return null;
        }
        float half = mData.getBarWidth() / 2f;
        if (mFitBars) {
            minX -= half;
            maxX += half;
        } else {
            // Without fit bars this stub still pads x by 0.5 on each side, while the library then
            // uses the bare entry x range, so there the outer bars are cut in half.
            minX -= 0.5f;
            maxX += 0.5f;
        }
        if (mAxisLeft.isAxisMinCustom()) {
            minY = mAxisLeft.getAxisMinimum();
        } else {
            minY = Math.min(minY, 0f);
        }
        if (maxY <= minY) {
            maxY = minY + 1f;
        }
        // Room above the highest bar for its value text.
        maxY += (maxY - minY) * 0.1f;
        return new float[]{minX, maxX, minY, maxY};
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        float[] r = ranges();
        if (r == null) {
            return;
        }
        float scaleX = content.width() / (r[1] - r[0]);
        float scaleY = content.height() / (r[3] - r[2]);
        float half = mData.getBarWidth() / 2f;
        for (IBarDataSet set : mData.getDataSets()) {
            mBarPaint.setColor(set.getColor());
            mValuePaint.setTextSize(dp(set.getValueTextSize()));
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = content.left + (e.getX() - half - r[0]) * scaleX;
                float right = content.left + (e.getX() + half - r[0]) * scaleX;
                float base = content.bottom - (Math.max(r[2], 0f) - r[2]) * scaleY;
                float top = content.bottom - (e.getY() * mPhaseY - r[2]) * scaleY;
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mBarPaint);
                canvas.drawText(formatValue(e.getY()), (left + right) / 2f, Math.min(top, base) - dp(3f), mValuePaint);
            }
        }
        // Each enabled axis is only a grey line in this stub, while MPAndroidChart also draws axis
        // labels and grid lines.
        if (mXAxis.isEnabled()) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, mAxisPaint);
        }
        if (mAxisLeft.isEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, mAxisPaint);
        }
        if (mAxisRight.isEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, mAxisPaint);
        }
    }

    @Override
    protected List<LegendEntry> legendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        for (IBarDataSet set : mData.getDataSets()) {
            entries.add(new LegendEntry(set.getLabel(), set.getColor()));
        }
        return entries;
    }
}
