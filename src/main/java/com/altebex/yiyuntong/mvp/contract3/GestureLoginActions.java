package com.altebex.yiyuntong.mvp.contract3;

public interface GestureLoginActions {

    /**
     * The calls GestureLoginActivity makes on GestureLoginPresenter: open the password login page, or
     * log in again with the saved token.
     */
    void openLoginPage();

    void loginWithToken();

}
