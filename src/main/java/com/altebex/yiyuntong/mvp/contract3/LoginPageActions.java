package com.altebex.yiyuntong.mvp.contract3;

/**
 * 消息view
 */
public interface LoginPageActions {
    /**
     * A message list with filter, sort key and tabs; the second openUnbindDevicePage also takes a type index.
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
