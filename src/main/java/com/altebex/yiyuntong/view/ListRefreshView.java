package com.altebex.yiyuntong.view;

/**
 * A list screen that a loader fills: told when loading starts (a hint text) and when the list
 * has new data.
 */
public interface ListRefreshView {

    void refreshListView();

    void loadingTextHint(String message);
}
