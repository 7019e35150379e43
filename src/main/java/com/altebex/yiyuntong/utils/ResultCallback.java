package com.altebex.yiyuntong.utils;

/**
 * Reports an action on a list position, e.g. (position, "删除").
 */
public interface ResultCallback {

    void onResult(int position, String action);
}
