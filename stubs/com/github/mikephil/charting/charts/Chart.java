/*
 * Part of the stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which is not served
 * (JitPack only). Only what the project calls, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    private String mNoDataText = "No chart data available.";
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLegendTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private boolean mTouchEnabled = true;
    /** Fraction (0..1) of the values drawn, driven by the y animation. */
    protected float mPhaseY = 1f;
    private final DecimalFormat mValueFormat = new DecimalFormat("#.#");

    /** One legend item: a coloured form and its label. */
    protected static final class LegendEntry {
        final String label;
        final int color;

        LegendEntry(String label, int color) {
            this.label = label;
            this.color = color;
        }
    }

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(dp(12f));
        mLegendTextPaint.setTextSize(dp(10f));
        mLegendTextPaint.setColor(Color.BLACK);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setColor(Color.rgb(63, 63, 63));
        mValuePaint.setTextSize(dp(9f));
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    protected String formatValue(float value) {
        return mValueFormat.format(value);
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mInfoPaint.setColor(color);
    }

    public void setTouchEnabled(boolean enabled) {
        // The flag is only stored, because this stub handles no touch at all, while the library's
        // charts use it to switch their gestures such as highlighting, dragging and zooming on and
        // off.
        mTouchEnabled = enabled;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data; the chart shows its no-data text again. */
    public void clear() {
        mData = null;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Grows the values from 0 to their size over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            mPhaseY = (Float) animation.getAnimatedValue();
            invalidate();
        });
        mPhaseY = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            if (mNoDataText != null && mNoDataText.length() > 0) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        float offset = dp(10f);
        List<List<LegendEntry>> legendLines = mLegend.isEnabled()
                ? layoutLegend(getWidth() - 2 * offset) : new ArrayList<List<LegendEntry>>();
        float lineHeight = Math.max(dp(8f), mLegendTextPaint.getTextSize()) + dp(4f);
        float legendHeight = legendLines.size() * lineHeight;
        RectF content = new RectF(getPaddingLeft() + offset, getPaddingTop() + offset,
                getWidth() - getPaddingRight() - offset,
                getHeight() - getPaddingBottom() - offset - legendHeight);
        if (content.width() > 0 && content.height() > 0) {
            drawData(canvas, content);
        }
        if (mDescription.isEnabled() && mDescription.getText() != null) {
            Paint paint = new Paint(mLegendTextPaint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), content.right, content.bottom, paint);
        }
        // The legend is always laid out in rows below the data area, and only its horizontal
        // alignment is read, while the library can also place it at the top or centre and stack it
        // vertically.
        drawLegend(canvas, legendLines, getHeight() - getPaddingBottom() - offset - legendHeight, lineHeight, offset);
    }

    /** Draws the values inside the given area. */
    protected abstract void drawData(Canvas canvas, RectF content);

    protected abstract List<LegendEntry> legendEntries();

    private float entryWidth(LegendEntry entry) {
        float width = 0;
        if (mLegend.getForm() != Legend.LegendForm.NONE) {
            width += dp(8f) + dp(3f);
        }
        return width + (entry.label == null ? 0 : mLegendTextPaint.measureText(entry.label));
    }

    private List<List<LegendEntry>> layoutLegend(float maxWidth) {
        List<List<LegendEntry>> lines = new ArrayList<>();
        List<LegendEntry> line = new ArrayList<>();
        float lineWidth = 0;
        for (LegendEntry entry : legendEntries()) {
            float width = entryWidth(entry);
            if (!line.isEmpty() && mLegend.isWordWrapEnabled() && lineWidth + width > maxWidth) {
                lines.add(line);
                line = new ArrayList<>();
                lineWidth = 0;
            }
            line.add(entry);
            lineWidth += width + dp(6f);
        }
        if (!line.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }

    private void drawLegend(Canvas canvas, List<List<LegendEntry>> lines, float top, float lineHeight, float offset) {
        float formSize = dp(8f);
        for (List<LegendEntry> line : lines) {
            float lineWidth = -dp(6f);
            for (LegendEntry entry : line) {
                lineWidth += entryWidth(entry) + dp(6f);
            }
            float x;
            switch (mLegend.getHorizontalAlignment()) {
                case CENTER:
                    x = (getWidth() - lineWidth) / 2f;
                    break;
                case RIGHT:
                    x = getWidth() - getPaddingRight() - offset - lineWidth;
                    break;
                default:
                    x = getPaddingLeft() + offset;
                    break;
            }
            float centerY = top + lineHeight / 2f;
            for (LegendEntry entry : line) {
                mLegendFormPaint.setColor(entry.color);
                switch (mLegend.getForm()) {
                    case NONE:
                    case EMPTY:
                        break;
                    case CIRCLE:
                        canvas.drawCircle(x + formSize / 2f, centerY, formSize / 2f, mLegendFormPaint);
                        break;
                    case LINE:
                        canvas.drawRect(x, centerY - dp(1f), x + formSize, centerY + dp(1f), mLegendFormPaint);
                        break;
                    default:
                        canvas.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, mLegendFormPaint);
                        break;
                }
                if (mLegend.getForm() != Legend.LegendForm.NONE) {
                    x += formSize + dp(3f);
                }
                if (entry.label != null) {
                    Paint.FontMetrics fm = mLegendTextPaint.getFontMetrics();
                    canvas.drawText(entry.label, x, centerY - (fm.ascent + fm.descent) / 2f, mLegendTextPaint);
                    x += mLegendTextPaint.measureText(entry.label);
                }
                x += dp(6f);
            }
            top += lineHeight;
        }
    }
}
