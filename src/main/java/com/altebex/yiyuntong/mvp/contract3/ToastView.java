/*
 * Declares a single call that shows a text message.
 */
package com.altebex.yiyuntong.mvp.contract3;

public interface ToastView {
    void showMessage(String text);

}
