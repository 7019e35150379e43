package com.altebex.yiyuntong.mvp.view;

/**
 * The SMS code login screen; SmsCodePresenter takes it as its SmsCodeView.
 */
public interface VerifyCodeView extends SmsCodeView {
}
