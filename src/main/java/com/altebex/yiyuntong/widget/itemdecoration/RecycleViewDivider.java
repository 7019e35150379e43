/*
 * Reserves space after each item of a linear list and draws a line there, using either the theme's
 * list divider drawable or a rectangle in the given colour. HORIZONTAL puts the line below each
 * item across the list's padded width; any other orientation puts it right of each item across the
 * padded height.
 */
package com.altebex.yiyuntong.widget.itemdecoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Dividers of a linear list. HORIZONTAL draws a horizontal line under each row (the lists pass
 * it for their vertical lists); VERTICAL draws a vertical line right of each item. Without a
 * height and colour the theme's list divider is used.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private Drawable divider;
    private Paint paint;
    private int dividerHeight;

    public RecycleViewDivider(Context context, int orientation) {
        this.orientation = orientation;
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = array.getDrawable(0);
        array.recycle();
        // Thickness is the drawable's intrinsic height for HORIZONTAL, else its width, and at
        // least 1. With no themed drawable it is 1 and nothing is drawn, since paint is left null.
        dividerHeight = divider == null ? 1 : Math.max(1, orientation == LinearLayoutManager.HORIZONTAL
                ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth());
    }

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The child's margin is skipped, so the line starts where getItemOffsets reserved
            // space, just past the item's margin box.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Example: a child ending at 200 with bottomMargin 8 and dividerHeight 2 gets a
                // line from 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                draw(c, parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + dividerHeight);
            } else {
                int left = child.getRight() + params.rightMargin;
                draw(c, left, parent.getPaddingTop(), left + dividerHeight, parent.getHeight() - parent.getPaddingBottom());
            }
        }
    }

    private void draw(Canvas canvas, int left, int top, int right, int bottom) {
        // Each constructor sets only one of the two, so a drawable means the first constructor was
        // used and a paint means the second.
        if (divider != null) {
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        } else if (paint != null) {
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
}
