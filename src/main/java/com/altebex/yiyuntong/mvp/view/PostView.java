package com.altebex.yiyuntong.mvp.view;

/**
 * The list of posts.
 */
public interface PostView {

    void onPostsLoaded();

    void onPostsChanged();
}
