/*
 * Arranges children in wrapped rows, like words in text. onMeasure rebuilds the per-row lists of
 * views, heights and widths, and onLayout places children only from those lists, so layout depends
 * on the most recent measure. A child starts a new row when it would overflow the width inside the
 * padding, and an optional line limit stops further children from being measured or placed. Rows
 * align to start, center or end; the alignment comes from the styled attributes and is mirrored
 * for right-to-left locales.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.altebex.yiyuntong.StyleableAttrs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FlowLayout extends ViewGroup {
    private static final String TAG = "FlowLayout";

    /**
     * These parallel lists are rebuilt on every measure. Index i holds row i's views, its tallest
     * margined height and its used width including margins.
     */
    protected List<List<View>> lineViews = new ArrayList<>();
    protected List<Integer> lineHeights = new ArrayList<>();
    protected List<Integer> lineWidths = new ArrayList<>();
    /**
     * Holds the row being filled during measure. onLayout reuses the field for the row being
     * placed.
     */
    protected List<View> currentLine = new ArrayList<>();

    /**
     * Zero or less means no limit. The new value takes effect at the next measure.
     */
    private int maxLine = -1;

    protected static final int ALIGN_START = -1;
    protected static final int ALIGN_CENTER = 0;
    protected static final int ALIGN_END = 1;
    protected int gravity;

    public void setMaxLine(int lines) {
        maxLine = lines;
    }

    public int getMaxLine() {
        return maxLine;
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableAttrs.Styleable.TagFlowLayout);
        // Index 1 of the styleable array holds the alignment. A missing attribute falls back to
        // start.
        gravity = typedArray.getInt(1, ALIGN_START);

        // In right-to-left locales start and end swap, and center stays centered.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            if (gravity == ALIGN_START) {
                gravity = ALIGN_END;
            } else if (gravity == ALIGN_END) {
                gravity = ALIGN_START;
            }
        }
        typedArray.recycle();
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        lineViews.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int lineUsedWidth = 0;        // 行已用宽度
        int lineMaxHeight = 0;       // 当前行的最大高度
        int paddedWidth = 0;            // 最大行宽
        int lineExtendHeight = 0;       // 行延申高度

        // 遍历所有子视图
        int count = getChildCount();
        for (int j = 0; j < count; j++) {
            View child = getChildAt(j);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // 子视图需要的宽高，含外边距
            int childWantWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childWantHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // A child wider than the inner width also triggers this on an empty row. In that case
            // a row with no views and zero height is recorded before it.
            if (lineUsedWidth + childWantWidth > width - getPaddingLeft() - getPaddingRight()) {
                if (maxLine > 0) {
                    // 达到最大行数后不再排列
                    if (lineViews.size() + 1 >= maxLine) {
                        break;
                    }
                }
                paddedWidth = Math.max(paddedWidth, lineUsedWidth);
                lineExtendHeight += lineMaxHeight;
                lineHeights.add(lineMaxHeight);
                lineWidths.add(lineUsedWidth);
                lineViews.add(currentLine);
                currentLine = new ArrayList<>();
                lineUsedWidth = 0;
                lineMaxHeight = 0;
            }
            lineUsedWidth += childWantWidth;
            lineMaxHeight = Math.max(lineMaxHeight, childWantHeight);

            // 添加一个view进入行
            currentLine.add(child);
        }
        // The last row is always added, even with no children, which gives one row of zero width
        // and height.
        paddedWidth = Math.max(lineUsedWidth, paddedWidth);
        lineExtendHeight += lineMaxHeight;

        lineHeights.add(lineMaxHeight);
        lineWidths.add(lineUsedWidth);
        lineViews.add(currentLine);

        int selfWidth = width;
        int selfHeight = lineExtendHeight + getPaddingTop() + getPaddingBottom();

        // Without EXACTLY width, the layout is as wide as its widest row plus padding. The height
        // is the sum of row heights plus padding unless the height is EXACTLY.
        if (widthMode != MeasureSpec.EXACTLY) {
            selfWidth = paddedWidth + getPaddingLeft() + getPaddingRight();
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            selfHeight = height;
        }
        setMeasuredDimension(selfWidth, selfHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();

        // 各行的起始位置
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineCount = lineViews.size();
        for (int i = 0; i < lineCount; i++) {
            currentLine = lineViews.get(i);
            int lineMaxHeight = lineHeights.get(i);
            int lineUsedWidth = lineWidths.get(i);
            switch (gravity) {
                case ALIGN_START: {
                    left = getPaddingLeft();
                    break;
                }
                case ALIGN_CENTER: {
                    // Half of the row's free inner space goes before the row. Example: width 400,
                    // padding 10 on each side and a 300 px row give 10 + (380 - 300) / 2 = 50.
                    left = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight() - lineUsedWidth) / 2;
                    break;
                }
                case ALIGN_END: {
                    // Example: width 400, padding 10 on each side and a 300 px line give a start
                    // of 90, ending at 390.
                    left = width - lineUsedWidth - getPaddingRight();
                    // 右对齐时倒序排列
                    currentLine = new ArrayList<>(currentLine);
                    // Reversing a copy leaves the measured order in lineViews intact for later
                    // layouts and for getCountBeforeLine. The reversed row is still placed left to
                    // right from the computed start.
                    Collections.reverse(currentLine);
                    break;
                }
            }
            // Each child goes at the running x plus its left margin, and at the row top plus its
            // top margin. x then advances by the full margined width, the same width measure
            // counted.
            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                // 放置
                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Rows stack by their tallest margined child, and shorter children stay aligned to the
            // top of their row.
            top += lineMaxHeight;
        }
    }

    /**
     * Margin-aware params are needed because measure and layout cast every child's params to
     * MarginLayoutParams.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Counts the views in rows before the given row; a row past the end counts all measured rows.
     * Example: rows of 3, 2 and 4 views with row 2 give 5, and a negative row gives 0.
     */
    public int getCountBeforeLine(int row) {
        int count = 0;
        if (row <= lineViews.size()) {
            for (int i = 0; i < row; i++) {
                count += lineViews.get(i).size();
            }
        } else {
            for (int i = 0; i < lineViews.size(); i++) {
                count += lineViews.get(i).size();
            }
        }
        return count;
    }

    /**
     * Returns 0 when no limit is set. Since measure never produces more than maxLine rows, a set
     * limit makes this count every measured view.
     */
    public int getVisibleCount() {
        int count = 0;
        if (maxLine > 0) {
            for (int i = 0; i < maxLine && i < lineViews.size(); i++) {
                count += lineViews.get(i).size();
            }
        }
        return count;
    }
}
