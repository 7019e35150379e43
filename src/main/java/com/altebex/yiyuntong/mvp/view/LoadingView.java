package com.altebex.yiyuntong.mvp.view;

/**
 * A list screen with a refresh indicator.
 */
public interface LoadingView {

    void setRefreshing(boolean refreshing);
}
