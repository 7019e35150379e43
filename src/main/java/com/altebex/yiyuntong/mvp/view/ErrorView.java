package com.altebex.yiyuntong.mvp.view;

/**
 * A screen that can show that loading failed.
 */
public interface ErrorView {

    void showError();
}
