package com.altebex.yiyuntong.mvp.view;

/**
 * The list of companies one can join.
 */
public interface JoinOrganizationView {

    void onDataLoaded(boolean canLoadNextPage);
}
