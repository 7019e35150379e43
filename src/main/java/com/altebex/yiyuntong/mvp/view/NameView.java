package com.altebex.yiyuntong.mvp.view;

/**
 * The profile screen's avatar.
 */
public interface NameView {

    void refreshUserInfo();

    void onAvatarChanged(String url);
}
