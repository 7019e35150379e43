package com.altebex.yiyuntong.mvp.view;

/**
 * A notice's details page.
 */
public interface NoticeDetailView {

    void showDetailUrl(String url);
}
