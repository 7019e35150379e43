package com.altebex.yiyuntong.mvp.view;

/**
 * A list screen with a refresh indicator, a load-more footer, an empty view and an error view.
 */
public interface LoadingView extends RefreshableView, ErrorView {
    void finishLoadMore(boolean end);
    void showEmptyView(boolean show);
    void startRefresh();
    void stopRefresh();
    void enableLoadMore();
}
