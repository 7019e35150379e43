/*
 * Declares a single argument-free refresh call.
 */
package com.altebex.yiyuntong.mvp.contract3;

public interface RefreshView {
    void refresh();
}
