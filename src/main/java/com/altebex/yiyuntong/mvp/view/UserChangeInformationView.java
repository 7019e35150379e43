package com.altebex.yiyuntong.mvp.view;

/**
 * Changing one's name, email or phone.
 */
public interface UserChangeInformationView {

    void onInfoUpdated();

    /**
     * A screen without its own name handling treats a new name as any other saved change.
     */
    default void updateNickname(String nickName) {
        onInfoUpdated();
    }
}
