/*
 * Positions items in horizontally scrolling pages of a fixed grid, with a single pixel offset,
 * offsetX, as the only scroll state. Every layout pass and scroll clamps that offset between 0 and
 * the start of the last page, refills the visible cells through fill, and then reports page count
 * and current page through notifyPages. Page and in-page positions come from integer division by
 * onePageSize. PagerGridSnapHelper reads pageWidth, offsetX and distanceToPage to settle on whole
 * pages.
 */
package com.altebex.yiyuntong.utils.recyclerview;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out in pages of rows x columns, page after page to the right (item i is on page
 * i / (rows * columns), row by row inside it), and scrolls horizontally. PagerGridSnapHelper
 * stops the scroll on a page; the listeners hear of page changes.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    /**
     * Both must be positive, since onePageSize and columns are divisors in paging, measuring and
     * filling.
     */
    private final int rows;
    private final int columns;
    private final int onePageSize;
    /**
     * Scroll offset in pixels from the left edge of page 0, kept between 0 and maxOffset.
     */
    private int offsetX;
    /**
     * -1 matches no real page or count, so the first notifyPages reports both.
     */
    private int lastPageIndex = -1;
    private int lastPageCount = -1;
    private PageChangeListener pageChangeListener;
    private PageListener pageListener;

    /**
     * orientation is kept for the callers; pages always follow each other horizontally.
     */
    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.rows = rows;
        this.columns = columns;
        this.onePageSize = rows * columns;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Unless the height is fixed, the grid is as tall as its rows: the first item's height times
     * the rows that hold items on a page.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY || getItemCount() == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        // Measures the first item at one cell's width with free height. With 5 items, 4 columns
        // and 2 rows, pageRows is 2, so a 100 px item gives 200 px plus padding. The view is
        // recycled right after.
        View first = recycler.getViewForPosition(0);
        first.measure(View.MeasureSpec.makeMeasureSpec((width - getPaddingLeft() - getPaddingRight()) / columns, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = first.getMeasuredHeight() * pageRows() + getPaddingTop() + getPaddingBottom();
        recycler.recycleView(first);
        setMeasuredDimension(width, chooseSize(heightSpec, height, getMinimumHeight()));
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            // Reset so new data starts on page 0; notifyPages then reports 0 pages.
            offsetX = 0;
            notifyPages();
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        // Re-clamped because the item count or width may have shrunk since the last pass, for
        // example when removed items drop the last page.
        offsetX = Math.max(0, Math.min(offsetX, maxOffset()));
        fill(recycler);
        notifyPages();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(offsetX + dx, maxOffset()));
        // Returning less than dx at either end tells RecyclerView an edge was reached; from offset
        // 0, a dx of -30 consumes 0.
        int consumed = target - offsetX;
        offsetX = target;
        fill(recycler);
        notifyPages();
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // Jumps to the start of the position's page, not to the item itself; requestLayout lets
        // onLayoutChildren fill it.
        offsetX = Math.max(0, Math.min(position / onePageSize * pageWidth(), maxOffset()));
        requestLayout();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int distance = distanceToPage(targetPosition / onePageSize)[0];
        return new PointF(Integer.signum(distance), 0);
    }

    private void fill(RecyclerView.Recycler recycler) {
        // Every attached view goes to scrap first. Views for visible cells are taken back, and
        // whatever is left in scrap is recycled at the end.
        detachAndScrapAttachedViews(recycler);
        int pageWidth = pageWidth();
        int itemWidth = pageWidth / columns;
        int itemHeight = usableHeight() / pageRows();
        // The visible window is in content coordinates without padding. Each cell is tested
        // against it, so all items are visited on every fill.
        Rect visible = new Rect(offsetX, 0, offsetX + pageWidth, usableHeight());
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / onePageSize;
            int index = i % onePageSize;
            // With 2 rows and 3 columns, item 8 is on page 1 at index 2, so it sits in column 2,
            // row 0, and left = pageWidth + 2 * itemWidth.
            int left = page * pageWidth + (index % columns) * itemWidth;
            int top = (index / columns) * itemHeight;
            if (!Rect.intersects(visible, new Rect(left, top, left + itemWidth, top + itemHeight))) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            // The used sizes leave exactly one cell for the child to measure into. layoutDecorated
            // then places it at its cell, shifted left by offsetX.
            measureChildWithMargins(child, pageWidth - itemWidth, usableHeight() - itemHeight);
            layoutDecorated(child, getPaddingLeft() + left - offsetX, getPaddingTop() + top,
                    getPaddingLeft() + left - offsetX + itemWidth, getPaddingTop() + top + itemHeight);
        }
        // Copied to an array because removing views changes the scrap list during the loop.
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    /**
     * The scroll distance from the current position to the start of the page holding position.
     */
    int[] distanceToPage(int page) {
        // A positive result means scrolling right: with pageWidth 1000 and offsetX 1300, page 1
        // gives -300.
        return new int[]{page * pageWidth() - offsetX, 0};
    }

    int getCurrentPage() {
        int pageWidth = pageWidth();
        // Rounds to the nearest page: offset 1499 with 1000 px pages is page 1, and 1500 is page
        // 2. A zero width before layout yields page 0.
        return pageWidth == 0 ? 0 : (offsetX + pageWidth / 2) / pageWidth;
    }

    int getOffsetX() {
        return offsetX;
    }

    int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    int getPageCount() {
        // Ceiling division: 7 items at 6 per page make 2 pages.
        return (getItemCount() + onePageSize - 1) / onePageSize;
    }

    int getOnePageSize() {
        return onePageSize;
    }

    /**
     * The rows that hold items on a page: fewer than rows when all items fit in fewer.
     */
    private int pageRows() {
        // For example, 3 items in 4 columns with 2 rows need one row; the result is at least 1
        // even with no items.
        return Math.max(1, Math.min(rows, (getItemCount() + columns - 1) / columns));
    }

    private int usableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int maxOffset() {
        // The start of the last page; with no items the count is 0 and the clamp keeps this at 0.
        return Math.max(0, (getPageCount() - 1) * pageWidth());
    }

    private void notifyPages() {
        // The count is reported before the page, each only when it differs from the last report,
        // and both listeners get the same values.
        int pageCount = getPageCount();
        if (pageCount != lastPageCount) {
            lastPageCount = pageCount;
            if (pageChangeListener != null) {
                pageChangeListener.onPageCountChanged(pageCount);
            }
            if (pageListener != null) {
                pageListener.onPageSizeChanged(pageCount);
            }
        }
        int page = getCurrentPage();
        if (page != lastPageIndex) {
            lastPageIndex = page;
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(page);
            }
            if (pageListener != null) {
                pageListener.onPageSelect(page);
            }
        }
    }

    public interface PageChangeListener {
        void onPageSelected(int pageIndex);

        void onPageCountChanged(int pageCount);
    }

    public interface PageListener {
        void onPageSizeChanged(int pageCount);

        void onPageSelect(int pageIndex);
    }
}
