package com.altebex.yiyuntong.mvp.view;

/**
 * My actives list: told how many items a page load brought and when it failed.
 */
public interface ActiveListView {

    void onDataLoaded(int loadSize);

    void updateLoadMore(int requestSize);

    void onLoadError();
}
