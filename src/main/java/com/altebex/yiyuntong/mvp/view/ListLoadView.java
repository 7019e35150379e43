package com.altebex.yiyuntong.mvp.view;

/**
 * The actives list screen; ActiveListPresenter takes it as its ActiveListView.
 */
public interface ListLoadView extends ActiveListView {
}
