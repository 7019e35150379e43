/*
 * Draws stacked trapezoid bands from top to bottom in the given colours. The funnel edges move in
 * linearly with depth. Each band's height is a fixed minimum plus a share of the rest, set by its
 * value over total. setData and setAngleScale only store values until redraw invalidates.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The sales funnel of the CRM dashboard: one band per stage, top to bottom, each as tall as its
 * share of the total and narrowing by the angle scale.
 */
public class FunnelTwoView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Integer> values = new ArrayList<>();
    private List<String> colors = new ArrayList<>();
    private int total;
    private float angleScale = 2f;

    public FunnelTwoView(Context context) {
        super(context);
    }

    public FunnelTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * How fast the funnel narrows: each side moves in height / angleScale over the full height.
     */
    public void setAngleScale(float angleScale) {
        this.angleScale = angleScale;
    }

    public void setData(List<Integer> values, int total, List<String> colors) {
        this.values = values == null ? new ArrayList<>() : values;
        this.colors = colors == null ? new ArrayList<>() : colors;
        this.total = total;
    }

    public void redraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = values.size();
        if (count == 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The full inset is reached at the bottom, capped so the bottom edge stays at least 2 px
        // wide; a height of 400 px with angleScale 2 gives 100 px per side.
        float inset = Math.min(width / 2f - 1, height / angleScale / 2f);
        // Each band gets at least 30% of an equal share, and the other 70% is split by value. With
        // 4 bands in 400 px, the minimum is 30 and the spare is 280, so a value of 50 out of 100
        // gets 30 + 140 = 170 px.
        float minBand = height / count * 0.3f;
        float spare = height - minBand * count;
        float top = getPaddingTop();
        for (int i = 0; i < count; i++) {
            // A total of 0 or less splits the spare space equally.
            float share = total > 0 ? (float) values.get(i) / total : 1f / count;
            float bandHeight = minBand + spare * share;
            // Clamped so shares adding up to more than 1 cannot draw below the content area.
            float bottom = Math.min(getPaddingTop() + height, top + bandHeight);
            float topInset = inset * (top - getPaddingTop()) / height;
            float bottomInset = inset * (bottom - getPaddingTop()) / height;
            Path path = new Path();
            path.moveTo(getPaddingLeft() + topInset, top);
            path.lineTo(getPaddingLeft() + width - topInset, top);
            path.lineTo(getPaddingLeft() + width - bottomInset, bottom);
            path.lineTo(getPaddingLeft() + bottomInset, bottom);
            path.close();
            // Colours are parsed from strings; bands past the end of the list are grey.
            paint.setColor(i < colors.size() ? Color.parseColor(colors.get(i)) : Color.GRAY);
            canvas.drawPath(path, paint);
            top = bottom;
        }
    }
}
