/*
 * Declares a single call that shows a value together with its key.
 */
package com.altebex.yiyuntong.mvp.contract3;

/**
 * 键值对view
 */
public interface KeyValueView {

    void setPair(String key, String value);
}
