package com.altebex.yiyuntong.mvp.view;

/**
 * The pending forms page.
 */
public interface FormListView {

    void onDataLoaded(int count);

    void stopRefresh();
}
