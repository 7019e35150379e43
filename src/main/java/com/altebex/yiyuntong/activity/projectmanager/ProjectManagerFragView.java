/*
 * List-view callbacks for loading start, preparation and completion.
 */
package com.altebex.yiyuntong.activity.projectmanager;

public interface ProjectManagerFragView {
    void onLoadingListView();

    void onPreLoadListView();

    void onLoadedListView();
}
