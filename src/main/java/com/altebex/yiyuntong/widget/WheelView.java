/*
 * Keeps a list of texts, a settled index selected and an unsettled drag distance scrollOffset.
 * Each row is drawn at its distance from selected times the row height, shifted by the offset, so
 * a drag changes only the offset. currentIndex turns the pair into the row under the middle. That
 * row is coloured black, is reported through the scrolling callbacks when it changes, and on
 * release becomes selected while the offset returns to zero and the selection callbacks fire.
 * setData, refreshData and setDefault reset the offset but call no listener.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel of texts: five rows are visible, the middle one is the selection.
 * Dragging scrolls it; on release it settles on the nearest row and reports it.
 */
public class WheelView extends View {

    private static final int VISIBLE_ROWS = 5;

    private final List<String> data = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selected;
    /**
     * Pixels dragged since the last settle; positive when pulled down, which brings earlier rows
     * to the middle.
     */
    private float scrollOffset;
    private float lastY;
    /**
     * Last index sent to the scrolling callbacks in this drag; -1 means none yet, so the first row
     * reached is reported.
     */
    private int lastScrolled = -1;
    private OnSelectListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setData(List<String> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        selected = 0;
        scrollOffset = 0;
        invalidate();
    }

    public void refreshData(List<String> items) {
        setData(items);
    }

    public void setDefault(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            scrollOffset = 0;
            invalidate();
        }
    }

    public int getSelected() {
        return selected;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        // Before layout the height is 0, so the row height falls back to 2.5 text sizes, the same
        // row height onMeasure asks for.
        return getHeight() > 0 ? (float) getHeight() / VISIBLE_ROWS : textPaint.getTextSize() * 2.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (textPaint.getTextSize() * 2.5f * VISIBLE_ROWS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = rowHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, linePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Shifts the baseline by half the glyph height so each text is centred vertically on its
        // row's y.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * rowHeight + scrollOffset;
            // Skips rows more than one row beyond the top or bottom edge.
            if (y < -rowHeight || y > getHeight() + rowHeight) {
                continue;
            }
            // Fades over 2.5 rows from the middle: the middle row gets alpha 255, and a row 2.5 or
            // more rows away gets 255 * 0.3 = 76.
            float distance = Math.min(1f, Math.abs(y - centerY) / (rowHeight * 2.5f));
            textPaint.setColor(i == currentIndex() ? Color.BLACK : Color.GRAY);
            textPaint.setAlpha((int) (255 * (1 - distance * 0.7f)));
            canvas.drawText(data.get(i), getWidth() / 2f, y + baselineShift, textPaint);
        }
    }

    /**
     * The row now under the middle line, counting the drag not yet settled.
     */
    private int currentIndex() {
        // With 100 px rows, selected 5 and a drag of 160 px down, round(1.6) = 2 gives row 3; the
        // clamp keeps the result inside the list.
        int index = selected - Math.round(scrollOffset / rowHeight());
        return Math.max(0, Math.min(data.size() - 1, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty list has no row to report, so touches are consumed and ignored.
        if (data.isEmpty()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                float rowHeight = rowHeight();
                // Keeps the middle between the first and last rows: with 10 rows, selected 2 and
                // 100 px rows, the offset stays within -700..200.
                scrollOffset = Math.max(-(data.size() - 1 - selected) * rowHeight, Math.min(selected * rowHeight, scrollOffset));
                int index = currentIndex();
                if (index != lastScrolled && listener != null) {
                    lastScrolled = index;
                    listener.onItemScrolled(index, data.get(index));
                    listener.onScroll(index, data.get(index));
                    listener.onWheelScrolled(index, data.get(index));
                    if (listener instanceof OnWheelSelectListener) {
                        ((OnWheelSelectListener) listener).onWheelChanged(index, data.get(index));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = currentIndex();
                scrollOffset = 0;
                // Reset so the next drag reports its first row even if it equals this one.
                lastScrolled = -1;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(selected, data.get(selected));
                    listener.onSelect(selected, data.get(selected));
                    listener.onWheelSelected(selected, data.get(selected));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Hears the settled row and the row passing the middle while dragging. The screens name these
     * callbacks in three forms, so each form is offered and all are called.
     */
    public interface OnSelectListener {
        default void onItemSelected(int id, String text) {
        }

        default void onItemScrolled(int id, String text) {
        }

        default void onSelect(int id, String text) {
        }

        default void onScroll(int id, String text) {
        }

        default void onWheelSelected(int id, String text) {
        }

        default void onWheelScrolled(int id, String text) {
        }
    }

    public interface OnWheelSelectListener extends OnSelectListener {
        default void onWheelChanged(int id, String text) {
        }
    }
}
