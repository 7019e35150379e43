package com.altebex.yiyuntong.mvp.view;

/**
 * What every screen (BaseActivity, BaseFragment) offers its presenters: a loading dialog and short messages.
 */
public interface BaseView {

    void showLoading2();

    /**
     * @return true once the last pending loading has ended and the dialog is gone
     */
    boolean hideLoading2();

    void showBlockingLoading();

    void showToast(String message);

    void showToast(int resId);

    void showAlert(String message);

    // The presenters call these names; the screens implement the ones above.

    default void showLoading() {
        showLoading2();
    }

    default void hideLoading() {
        hideLoading2();
    }

    default void dismissLoading() {
        hideLoading2();
    }

    default void showLoadingDialog() {
        showLoading2();
    }

    default void dismissLoadingDialog() {
        hideLoading2();
    }

    default void showProgress() {
        showLoading2();
    }

    default void showMessage(String message) {
        showToast(message);
    }

    default void showTip(String message) {
        showAlert(message);
    }
}
