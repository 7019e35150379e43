/*
 * Callbacks that refresh a form's details screen and its approval state.
 */
package com.altebex.yiyuntong.mvp.view;

/**
 * A form's details.
 */
public interface FormDetailView {

    void updateView();

    void onFormApproved();

    void resetApproveState(boolean needRefresh);
}
