/*
 * Declares setting the text and the hint of an input field, and clearing it.
 */
package com.altebex.yiyuntong.mvp.contract3;

/**
 * 输入框view
 */
public interface InputFieldView {

    void clearInput();

    void setText(String text);

    void setHint(String text);

}
