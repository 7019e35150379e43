package com.altebex.yiyuntong.mvp.view;

/**
 * The messages page.
 */
public interface NoticeView {

    void setTitle(String title);

    void refreshList();
}
