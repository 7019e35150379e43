/*
 * Callbacks through which presenters report loading progress and loaded data.
 */
package com.altebex.yiyuntong.activity.projectmanager;

public interface ProjectManagerCommonView<T> {

    void onLoadingView(boolean isLoading);

    void onPreLoadView();

    void onLoadedView(T data);
}
