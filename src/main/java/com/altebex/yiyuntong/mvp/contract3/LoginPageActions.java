package com.altebex.yiyuntong.mvp.contract3;

/**
 * The calls LoginActivity makes on LoginPagePresenter.
 */
public interface LoginPageActions {
    /**
     * The login request is filled by the setters; the second openUnbindDevicePage also takes the
     * login type.
     */
    void setUser(String user);

    void setPassword(String password);

    void setUnionId(String unionId);

    void oauthLogin(String unionId);

    void openWebPage(String urlPath, String title, String mark);

    void login(String account, String password);

    void setLoginType(int loginType);

    void openUnbindDevicePage(String mobile, int type, int requestCode);

    void openUnbindDevicePage(String mobile, int type, int requestCode, int loginType);

    void openRegisterPage();

    @Deprecated
    void postLogin();


}
