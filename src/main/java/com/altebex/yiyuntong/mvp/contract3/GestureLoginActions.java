package com.altebex.yiyuntong.mvp.contract3;

public interface GestureLoginActions {

    /**
     * A progress indicator that is shown and hidden through separate calls.
     */
    void openLoginPage();

    void loginWithToken();

}
