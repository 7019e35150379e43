package com.altebex.yiyuntong.mvp.view;

/**
 * The list of my companies: switch, quit, dissolve, hand over.
 */
public interface OrganizationView {

    void onListChanged();

    void onSwapSuccess();

    void setCreateButtonState(boolean hideCreateButton);

    void onExitSuccess();

    void onDissolveSuccess();

    void onCreatorCleared();

    void onSwitchError(Throwable error);

    void showDebugInfo();
}
