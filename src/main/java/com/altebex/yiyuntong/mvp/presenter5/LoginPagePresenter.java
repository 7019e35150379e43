/*
 * Collects login credentials into the inherited authRequest and reports the outcome to a
 * LoginView, with navigation going through the ViewCallback. The setters fill authRequest, and
 * postLogin posts it as JSON. Failures arrive in onRequestFailed, which maps certain error codes
 * to follow-up screens. login and oauthLogin instead go through base-class helpers, with this
 * presenter as the callback. The remaining open methods forward straight to the ViewCallback,
 * except openWebPage, which first fetches a URL.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.contract3.LoginPageActions;
import com.altebex.yiyuntong.mvp.view.LoginView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.PlainStringRequest;
import com.altebex.yiyuntong.request.CompletionCallback;
import com.altebex.sdk.util.MiscUtils;

/**
 * Login presenter whose authRequest comes from BaseLoginPresenter. Login results arrive in onComplete
 * and onError.
 */
public class LoginPagePresenter extends BaseLoginPresenter implements CompletionCallback, BaseHttpApi.ResponseListener, LoginPageActions {

    private LoginView view;
    private BaseActivity baseActivity;
    private ViewCallback loginModel;
    private boolean isAuthLogin = false;

    public LoginPagePresenter(BaseActivity baseActivity, LoginView view, ViewCallback loginModel) {
        super(baseActivity, loginModel);
        this.baseActivity = baseActivity;
        this.view = view;
        this.loginModel = loginModel;
        authRequest.setCallback(this);
        // The "isAuthLogin" intent extra defaults to false. When it is true, the options are
        // hidden and onComplete also calls openAuth.
        isAuthLogin = baseActivity.getIntent().getBooleanExtra("isAuthLogin", false);
        if(isAuthLogin){
            view.setOauthVisible(false);
        }
    }

    @Override
    public void postLogin() {
        baseActivity.showLoading2();
        // Verified is reset to 0 on every explicit post, so a value set earlier is overwritten for
        // this attempt.
        authRequest.setVerified(0);
        authRequest.asyncPostJson(this);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {

    }

    @Override
    public void onRequestFailed(Exception e, String result) {
        baseActivity.hideLoading2();
        if (e instanceof ApiException) {
            // The server message is always shown first. Code -3 then also asks the view for a
            // verification code, and -88888 asks it to log in by the request's current api type.
            baseActivity.showToast(result);
            ApiException apiException = (ApiException)e;
            if(apiException.getCode() ==-3){
                this.view.requestVerifyCode();
            }
            if(apiException.getCode() ==-88888){
                this.view.requestLoginByType(authRequest.getApiType());
            }
        } else {
            baseActivity.showToast("登录失败!");
        }
    }

    @Override
    public void setUser(String user) {
        authRequest.setUser(user);
    }

    @Override
    public void setPassword(String password) {
        authRequest.setPassword(password);
    }

    @Override
    public void setUnionId(String unionId) {
        authRequest.setUnionId(unionId);
    }

    @Override
    public void setLoginType(int loginType) {
        authRequest.setApiType(loginType);
    }

    @Override
    public void openRegisterPage() {
        loginModel.openRegister();
    }

    @Override
    public void openWebPage(String urlPath, String title, String mark) {
        baseActivity.showLoading2();
        // This local request shadows the inherited authRequest field, and urlPath is passed as its
        // constructor argument.
        PlainStringRequest authRequest = new PlainStringRequest(urlPath);
        // This anonymous listener handles only the local request. On success it opens the returned
        // string as an app web URL with the fixed value -25; on failure it only hides the
        // indicator and shows no message.
        authRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                baseActivity.hideLoading2();
                String count = (String)api.lastResult();
                loginModel.openAppWebUrl(count, -25);
            }

            @Override
            public void onRequestFailed(Exception e, String result) {
                baseActivity.hideLoading2();
            }
        });
    }

    @Override
    public void openUnbindDevicePage(String mobile, int type, int requestCode) {
        loginModel.openUnbindDevice(mobile,type,requestCode);
    }

    @Override
    public void openUnbindDevicePage(String mobile, int type, int requestCode, int loginType) {
        loginModel.openUnbindDeviceWithApiType(mobile,type,requestCode,loginType);
    }

    @Override
    public void login(String account, String password) {
        // The password is passed through MiscUtils.md5Upper before it reaches the base helper.
        loginWithPassword(this, account, MiscUtils.md5Upper(password));
    }

    @Override
    public void oauthLogin(String unionId) {
        loginWithUnionId(this, unionId);
    }

    /**
     * Runs in this order: hide the loading indicator, report success, call openMain, then call
     * openAuth only for an auth login.
     */
    @Override
    public void onComplete() {
        baseActivity.hideLoading2();
        view.closeLogin();
        loginModel.openMain();
        if(isAuthLogin){
            loginModel.openAuth();
        }
    }

    @Override
    public void onError(int status, Throwable error) {
        baseActivity.hideLoading2();
        // Unlike onRequestFailed, there is no code-specific follow-up here; the user only sees the
        // throwable's message.
        baseActivity.showToast(error.getMessage());
    }
}
