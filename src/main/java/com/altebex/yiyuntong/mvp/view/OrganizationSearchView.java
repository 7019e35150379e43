package com.altebex.yiyuntong.mvp.view;

/**
 * Searching companies to join.
 */
public interface OrganizationSearchView {

    void onDataLoaded();
}
