package com.altebex.yiyuntong.mvp.view;

/**
 * The list of notices.
 */
public interface NoticeListView {

    void onDataLoaded(int requestType, int offset);

    void onMarkAllReadSuccess();
}
