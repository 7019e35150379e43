/*
 * Sets each grid item's offsets so columns get equal widths, columnSpace gaps and the left and
 * right margins outside, while rows get top above the first row, rowSpace between rows and bottom
 * below the last.
 */
package com.altebex.yiyuntong.widget.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in a grid: columnSpace between columns, rowSpace between rows, and the given margins
 * around the whole grid.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int columnSpace;
    private final int rowSpace;
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public GridSpaceDecoration(int columnSpace, int rowSpace, int left, int top, int right, int bottom) {
        this.columnSpace = columnSpace;
        this.rowSpace = rowSpace;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any other layout manager counts as one column, so each item gets column 0 and a row of
        // its own.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int itemCount = state.getItemCount();
        int column = position % spanCount;
        int row = position / spanCount;
        int lastRow = (itemCount - 1) / spanCount;
        // Each item takes an equal part of the margins and column gaps, so columns stay equal.
        int totalHorizontal = left + right + columnSpace * (spanCount - 1);
        // Example: three columns, left = right = 16 and columnSpace = 8 give a total of 48 and
        // perItem 16. Columns 0, 1 and 2 then get left/right 16/0, 8/8 and 0/16, so each gap is 0
        // + 8 or 8 + 0 = 8 and every cell gives up 16.
        int perItem = totalHorizontal / spanCount;
        outRect.left = left + column * (columnSpace - perItem);
        outRect.right = perItem - outRect.left;
        outRect.top = row == 0 ? top : rowSpace;
        outRect.bottom = row == lastRow ? bottom : 0;
    }
}
