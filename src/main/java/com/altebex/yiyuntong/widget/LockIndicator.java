/*
 * Draws nine circles in three rows of three, filling each one whose number from 1 to 9 appears as
 * a digit in the path string and outlining the rest. setPath stores the string and redraws; order
 * and repeats in the string make no difference.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The small 3 x 3 preview of the gesture being set: the points of the path (indexes 1-9) are
 * filled, the others outlined.
 */
public class LockIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String path = "";

    public LockIndicator(Context context) {
        super(context);
    }

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPath(String path) {
        // null is kept as empty, which shows every circle outlined.
        this.path = path == null ? "" : path;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cells span the shorter side: a 90 px view gives cells of 30 and a radius of 7.5, and
        // point 5 (i = 4) is centred at 45, 45.
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        float radius = cell / 4f;
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        for (int i = 0; i < 9; i++) {
            boolean selected = path.indexOf(Character.forDigit(i + 1, 10)) >= 0;
            paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(selected ? Color.parseColor("#3399FF") : Color.GRAY);
            canvas.drawCircle(cell * (i % 3) + cell / 2, cell * (i / 3) + cell / 2, radius, paint);
        }
    }
}
