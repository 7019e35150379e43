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

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Slices in proportion to the entry values, from the top clockwise, with an optional hole and
 * entry labels; the values are written inside the slices or outside at the end of a value line.
 */
public class PieChart extends Chart<PieData> {

    private boolean mDrawHole = true;
    private boolean mDrawEntryLabels = true;
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEntryLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mHolePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dp(1f));
        mEntryLabelPaint.setColor(Color.WHITE);
        mEntryLabelPaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelPaint.setTextSize(dp(13f));
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        PieDataSet set = mData.getDataSet();
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getValue());
        }
        if (total <= 0) {
            return;
        }
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float maxRadius = Math.min(content.width(), content.height()) / 2f;
        float radius = outside ? maxRadius / (1f + set.getValueLinePart1Length()) : maxRadius;
        float cx = content.centerX();
        float cy = content.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float holeRadius = mDrawHole ? radius * 0.5f : 0f;
        mValuePaint.setTextSize(dp(set.getValueTextSize()));
        mLinePaint.setColor(set.getValueLineColor());

        float angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = Math.abs(entry.getValue()) / total * 360f * mPhaseY;
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mSlicePaint);

            double middle = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(middle);
            float sin = (float) Math.sin(middle);
            String value = formatValue(entry.getValue());
            if (outside) {
                float r1 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float r2 = radius * (1f + set.getValueLinePart1Length());
                float x2 = cx + r2 * cos;
                float y2 = cy + r2 * sin;
                float x3 = x2 + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
                canvas.drawLine(cx + r1 * cos, cy + r1 * sin, x2, y2, mLinePaint);
                canvas.drawLine(x2, y2, x3, y2, mLinePaint);
                mValuePaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(value, x3 + (cos >= 0 ? dp(2f) : -dp(2f)), y2 + mValuePaint.getTextSize() / 3f, mValuePaint);
            } else {
                float rv = holeRadius + (radius - holeRadius) / 2f;
                mValuePaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(value, cx + rv * cos, cy + rv * sin, mValuePaint);
            }
            if (mDrawEntryLabels && entry.getLabel() != null) {
                float rl = holeRadius + (radius - holeRadius) / 2f;
                canvas.drawText(entry.getLabel(), cx + rl * cos,
                        cy + rl * sin + (outside ? 0 : mEntryLabelPaint.getTextSize()), mEntryLabelPaint);
            }
            angle += sweep;
        }
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        // Only the white hole at half the radius is drawn, while the library by default also draws
        // a translucent ring out to 55% of the radius around the hole.
        if (mDrawHole) {
            canvas.drawCircle(cx, cy, holeRadius, mHolePaint);
        }
    }

    @Override
    protected List<LegendEntry> legendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            entries.add(new LegendEntry(set.getEntryForIndex(i).getLabel(), set.getColor(i)));
        }
        return entries;
    }
}
