/*
 * Uses the layout height of a zero-height TextView in headerContainer to store how far the list is
 * pulled. onTouchEvent grows that height with the finger while the first row is shown. On release
 * it either fixes the height at refreshHeight and calls onRefresh, or collapses it. The view is
 * its own scroll listener, so reaching the last rows, like tapping the footer, goes through
 * startLoadMore, gated by refreshing, loading, pullLoadEnable and pullLoadEnd. stopRefresh ends
 * either operation, and setPullLoadEnd ends loading for good.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh and a load-more footer. Pulling the list down past the
 * header's height and letting go calls onRefresh (until stopRefresh); reaching the footer, or
 * tapping it, calls onLoadMore while loading is enabled and not at its end.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * The header grows by the finger's movement divided by this, so 120 px of pull opens 60 px.
     */
    private static final float RESISTANCE = 2f;

    private final LinearLayout headerContainer;
    private final TextView headerText;
    private final TextView footerText;
    private final int refreshHeight;
    private OnXListViewListener listener;
    /**
     * -1 means no start position is known for this gesture; a MOVE seen without a DOWN takes its
     * own y as the start.
     */
    private float lastY = -1;
    private boolean refreshing;
    private boolean loading;
    private boolean pullLoadEnable = true;
    private boolean pullLoadEnd;
    private String refreshTime;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header must be taller than this on release for a refresh to start, and it stays at
        // this height while refreshing.
        refreshHeight = dp(50);
        headerContainer = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        // A height of 0 is the closed state read and written by headerHeight and setHeaderHeight.
        headerContainer.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerContainer, null, false);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        footerText.setText("查看更多");
        footerText.setOnClickListener(v -> startLoadMore());
        addFooterView(footerText, null, false);
        // Listens to its own scrolling so loading can start at the end of the list.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setXListViewListener(OnXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable) {
            pullLoadEnd = false;
            loading = false;
            footerText.setText("查看更多");
            footerText.setVisibility(VISIBLE);
        } else {
            footerText.setVisibility(GONE);
        }
    }

    /**
     * All pages are loaded: the footer says so and loads no more.
     */
    public void setPullLoadEnd() {
        pullLoadEnd = true;
        loading = false;
        footerText.setText("没有更多了");
        footerText.setVisibility(VISIBLE);
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public void stopRefresh() {
        refreshing = false;
        // Also clears loading, so this one call ends a load-more as well as a refresh.
        loading = false;
        if (!pullLoadEnd) {
            footerText.setText("查看更多");
        }
        setHeaderHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = event.getRawY();
                }
                float deltaY = event.getRawY() - lastY;
                lastY = event.getRawY();
                int height = headerHeight();
                // Pulls only at the top of the list, and only when opening or already open;
                // returning true keeps the list from scrolling with the same movement.
                if (!refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    setHeaderHeight((int) Math.max(0, height + deltaY / RESISTANCE));
                    headerText.setText(headerHeight() > refreshHeight ? "松开刷新" : "下拉刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // A release while refreshing leaves the header at refreshHeight until stopRefresh.
                if (!refreshing && headerHeight() > refreshHeight) {
                    refreshing = true;
                    setHeaderHeight(refreshHeight);
                    headerText.setText(refreshTime == null ? "正在刷新..." : "正在刷新...  上次更新：" + refreshTime);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Needs at least one row besides header and footer, and the last visible position reaching
        // the total, so an empty list never loads.
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    private void startLoadMore() {
        // loading stays true until stopRefresh, setPullLoadEnd or setPullLoadEnable(true), so
        // repeated scroll callbacks at the end call onLoadMore once.
        if (!pullLoadEnable || pullLoadEnd || loading || refreshing) {
            return;
        }
        loading = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int headerHeight() {
        return headerText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerText.getLayoutParams();
        params.height = height;
        headerText.setLayoutParams(params);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
