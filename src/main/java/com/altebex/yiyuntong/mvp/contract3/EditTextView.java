/*
 * Declares setting a value or hint text on an input and clearing its text.
 */
package com.altebex.yiyuntong.mvp.contract3;

public interface EditTextView {

    void setValue(String value);

    void clearText();

    void setHintText(String text);


}
