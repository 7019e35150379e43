package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.altebex.yiyuntong.R;

/**
 * This badge draws its own rounded background and centred white text. onDraw never calls super, so
 * TextView's normal text is not drawn.
 */
public class BadgeTextView extends TextView {
    /**
     * badge text
     */
    private String badgeText;
    /**
     * badge text size
     */
    private int textSize;
    /**
     * badge bg color
     */
    private int badgeColor;
    /**
     * radius of the round corner
     */
    private int cornerRadius;
    /**
     * the text bounds of the {@link #badgeText}
     */
    private Rect textBounds;

    /**
     * text draw
     */
    private Paint textPaint;

    public BadgeTextView(Context context) {
        this(context, null);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        badgeText = "";
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.BadgeTextView, defStyle, 0);
        int len = a.length();
        for (int i = 0; i < len; i++) {
            int attr = a.getIndex(i);
            // Only attributes set in XML are visited. Unset ones keep their field defaults:
            // textSize 0, badgeColor 0, badgeText empty.
            switch (attr) {
                case 2:
                    textSize = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    break;
                case 0:
                    badgeColor = a.getColor(attr, 0xffff0000);
                    break;

                case 1:
                    badgeText = a.getString(attr);
                    break;
            }
        }
        a.recycle();
        // set corner raidus
        cornerRadius = dpToPx(15);

        if (this.textPaint == null) {
            this.textPaint = new Paint();
        }
        this.textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textBounds = new Rect();
        textPaint.getTextBounds(this.badgeText, 0, this.badgeText.length(), textBounds);
    }

    /**
     * set bg color
     *
     * @param color color
     */
    public void setBadgeColor(int color) {
        // There is no invalidate here, so the new colour shows at the next redraw.
        this.badgeColor = color;
    }

    /**
     * set badge text
     *
     * @param text badge text
     */
    public void setBadgeText(String text) {
        // This redraws but does not remeasure, so a WRAP_CONTENT size stays as last measured.
        this.badgeText = text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // An exact spec is used as given. Otherwise the size is text bounds plus padding, capped
        // at the spec size only for an AT_MOST spec (an UNSPECIFIED one sets no limit).
        if (modeWidth == MeasureSpec.EXACTLY) {
            // set according to the width if MATCH_PARENT or exact size
            width = sizeWidth;
        } else {
            // set according to the text length if WRAP_CONTENT
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(this.badgeText, 0, this.badgeText.length(), textBounds);
            width = textBounds.width() + getPaddingLeft() + getPaddingRight();
            if (modeWidth == MeasureSpec.AT_MOST && width > sizeWidth)
                width = sizeWidth;
        }

        if (modeHeight == MeasureSpec.EXACTLY) {
            // set according to the height if MATCH_PARENT or exact size
            height = sizeHeight;
        } else {
            // set according to the text size if WRAP_CONTENT
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(this.badgeText, 0, this.badgeText.length(), textBounds);
            height = textBounds.height() + getPaddingTop() + getPaddingBottom();
            if (modeHeight == MeasureSpec.AT_MOST && height > sizeHeight)
                height = sizeHeight;
        }

        // The badge is never narrower than it is tall. For example, 20x30 becomes 30x30, so short
        // text gives a round badge.
        if (width < height)
            width = height;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // bg draw
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setAntiAlias(true);
        p.setColor(badgeColor);
        RectF f = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(f, cornerRadius, cornerRadius, p);

        // text draw
        textPaint.setColor(0xffffffff);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // This centres the font's top..bottom box vertically. For example, height 40, top -30 and
        // bottom 8 give (40-38)/2 + 30 = 31.
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // The text is centred horizontally on its measured advance. Padding only affects the
        // measured size.
        canvas.drawText(this.badgeText, (getMeasuredWidth() - textPaint.measureText(this.badgeText)) / 2, baseline, textPaint);
    }

    /**
     * show the badge
     */
    public void show() {
        this.setVisibility(VISIBLE);
    }

    /*
     * hide the badge
     */
    public void hide() {
        this.setVisibility(View.GONE);
    }


    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
