package com.altebex.yiyuntong.mvp.view;

/**
 * A list with a refresh indicator.
 */
public interface RefreshableView {

    void setRefreshing(boolean refreshing);
}
