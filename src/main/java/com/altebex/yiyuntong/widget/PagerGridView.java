/*
 * Paged grid of 2 rows by 4 columns on a RecyclerView, with a dot indicator below it. The paging
 * layout manager reports each selected page, which is stored in currentPage and highlighted on the
 * indicator, and a PagerGridSnapHelper is attached to the list. setSize must be called with the
 * item count whenever it changes, because it alone hides the whole container when the grid is
 * empty and sizes the indicator.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.utils.recyclerview.PagerGridLayoutManager;
import com.altebex.yiyuntong.utils.recyclerview.PagerGridSnapHelper;

public class PagerGridView extends LinearLayout {

    private PageIndicator indicator;
    private RecyclerView recyclerView;
    private LinearLayout pageContainer;
    private int rows = 2;
    private int columns = 4;
    /**
     * Last page index reported by the layout manager. setSize passes it on so a rebuilt indicator
     * keeps the selected dot.
     */
    private int currentPage;

    public PagerGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_pager_grid, this);
        pageContainer = findViewById(R.id.ll_grid);
        recyclerView = findViewById(R.id.rv_grid);
        indicator = findViewById(R.id.pi_dot);
        recyclerView.setNestedScrollingEnabled(false);

        // Field initialisers run before the constructor body, so rows and columns are already 2
        // and 4 here.
        PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(rows, columns, 1);
        layoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int pageCount) {

            }

            @Override
            public void onPageSelect(int pageIndex) {
                currentPage = pageIndex;
                indicator.setIndicatorBackground(pageIndex);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        PagerGridSnapHelper middleGridSnapHelper = new PagerGridSnapHelper();
        middleGridSnapHelper.attachToRecyclerView(recyclerView);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setSize(int size) {
        if (size > 0) {
            pageContainer.setVisibility(VISIBLE);
            // Each page holds rows * columns = 8 items, so 9 items give ceil(9 / 8.0) = 2 pages
            // and 8 items give 1 page.
            int pageCount = (int) Math.ceil(1.0 * size / (rows * columns));
            if (pageCount > 1) {
                indicator.setTotalPage(pageCount, currentPage);
            } else {
                indicator.removeAllViews();
            }
        } else {
            pageContainer.setVisibility(GONE);
        }
    }

}
