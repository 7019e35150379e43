package com.altebex.yiyuntong.mvp.view;

/**
 * The starred contacts page.
 */
public interface CollectionView {

    void onDataLoaded(int result);

    void stopRefreshing();
}
