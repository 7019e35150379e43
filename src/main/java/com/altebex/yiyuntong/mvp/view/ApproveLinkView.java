package com.altebex.yiyuntong.mvp.view;

/**
 * Shows the approval flow page of a form.
 */
public interface ApproveLinkView {

    void showLink(String url);
}
