/*
 * Draws group title bars for a RecyclerView whose adapter is a GroupRecyclerAdapter, and does
 * nothing for any other adapter. getItemOffsets leaves a gap of one title height above each
 * group's first row, and onDrawOver paints titles into those gaps. It also draws a pinned title
 * for the first visible row, which the next group's title pushes up as that title arrives.
 */
package com.altebex.yiyuntong.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the group titles of a GroupRecyclerAdapter: a title bar above the first row of each
 * group, and the current group's title pinned at the top while its rows scroll under it.
 */
public class GroupItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GroupItemDecoration() {
        backgroundPaint.setColor(Color.parseColor("#F2F2F2"));
        textPaint.setColor(Color.parseColor("#666666"));
    }

    /**
     * 32 dp in pixels; the same value sizes both the gap and the drawn bar, so the bars fill the
     * gaps exactly.
     */
    private static int titleHeight(RecyclerView parent) {
        return (int) (32 * parent.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (parent.getAdapter() instanceof GroupRecyclerAdapter && position != RecyclerView.NO_POSITION
                && ((GroupRecyclerAdapter<?, ?>) parent.getAdapter()).isGroupStart(position)) {
            // Only a top offset, exactly the bar's height.
            outRect.set(0, titleHeight(parent), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof GroupRecyclerAdapter) || parent.getChildCount() == 0) {
            return;
        }
        GroupRecyclerAdapter<?, ?> adapter = (GroupRecyclerAdapter<?, ?>) parent.getAdapter();
        int height = titleHeight(parent);
        // 14 sp, so the title follows the user's font scale.
        textPaint.setTextSize(14 * parent.getResources().getDisplayMetrics().scaledDensity);
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // The first visible child always gets the pinned bar; if it is itself a group start,
            // its own bar is not drawn at its position, because the else-if below skips it.
            if (i == 0) {
                // The pinned title is pushed up by the next group's title.
                int bottom = height;
                View next = i + 1 < parent.getChildCount() ? parent.getChildAt(i + 1) : null;
                if (next != null) {
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && adapter.isGroupStart(nextPosition)) {
                        // The pinned bar's bottom may not go below the top of the next group's
                        // bar. With a 96 px bar and the next group's row at top 150, that bar
                        // starts at 54, so bottom becomes 54 and the pinned bar spans -42 to 54;
                        // at top 300 the minimum stays 96 and the bar sits fully pinned.
                        bottom = Math.min(height, next.getTop() - height);
                    }
                }
                drawTitle(c, parent, adapter.getGroupTitle(position), bottom - height, bottom, padding);
            } else if (adapter.isGroupStart(position)) {
                drawTitle(c, parent, adapter.getGroupTitle(position), child.getTop() - height, child.getTop(), padding);
            }
        }
    }

    private void drawTitle(Canvas c, RecyclerView parent, String title, int top, int bottom, int padding) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centres the text vertically; ascent is negative, so with top 0, bottom 96, ascent -40
        // and descent 10 the baseline is 48 + 15 = 63.
        float baseline = (top + bottom) / 2f - (metrics.ascent + metrics.descent) / 2;
        c.drawText(title, parent.getPaddingLeft() + padding, baseline, textPaint);
    }
}
