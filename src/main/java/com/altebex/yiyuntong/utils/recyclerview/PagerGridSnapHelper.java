/*
 * Picks the page that a RecyclerView fling or drag should settle on and the distance to its start,
 * working in page terms read from PagerGridLayoutManager.
 */
package com.altebex.yiyuntong.utils.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Ends each fling or drag of a PagerGridLayoutManager on a whole page: a fling moves one page in
 * its direction, a slow drag settles on the nearest page.
 */
public class PagerGridSnapHelper extends SnapHelper {

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // The cast assumes the helper is attached to a PagerGridLayoutManager; the result is the
        // distance to the start of targetView's page.
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int position = layoutManager.getPosition(targetView);
        return manager.distanceToPage(position / manager.getOnePageSize());
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager) || layoutManager.getChildCount() == 0) {
            return null;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        // The first item of the nearest page; if it has no attached view, the first attached child
        // is used instead.
        int firstOfPage = manager.getCurrentPage() * manager.getOnePageSize();
        View view = layoutManager.findViewByPosition(firstOfPage);
        return view != null ? view : layoutManager.getChildAt(0);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int pageWidth = manager.pageWidth();
        if (pageWidth == 0) {
            return RecyclerView.NO_POSITION;
        }
        // This is the floor of the offset, so a leftward fling goes to the page starting left of
        // the current offset. With 1000 px pages at offset 1300, a fling left gives page 1 and a
        // fling right gives page 2.
        int page = manager.getOffsetX() / pageWidth;
        if (velocityX > 0) {
            page++;
        }
        // Clamped to the existing pages and returned as that page's first position.
        page = Math.max(0, Math.min(page, manager.getPageCount() - 1));
        return page * manager.getOnePageSize();
    }
}
