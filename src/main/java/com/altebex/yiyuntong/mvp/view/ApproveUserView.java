package com.altebex.yiyuntong.mvp.view;

/**
 * Approval of a user who asked to join the company.
 */
public interface ApproveUserView {

    void onApproved();

    void onRejected();
}
