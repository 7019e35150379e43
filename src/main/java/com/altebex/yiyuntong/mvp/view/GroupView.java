package com.altebex.yiyuntong.mvp.view;

/**
 * The list of my teams.
 */
public interface GroupView {

    void setEmptyState(int size);
}
