/*
 * Logs in silently with the stored user name and token, then loads the full address book before
 * opening the main screen. The login request reports through the CompletionCallback methods, and
 * onComplete chains the address-book request, so the loading indicator shown at the start stays up
 * across both requests. When the address book loads, its contacts are stored in ContactRepository,
 * the main screen opens and the view is told the check passed.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.BaseHttpApi.ResponseListener;
import com.altebex.yiyuntong.request.LoginRequest;
import com.altebex.yiyuntong.request.AllAddressBookListApi;
import com.altebex.yiyuntong.request.CompletionCallback;
import com.altebex.yiyuntong.mvp.contract3.GestureLoginActions;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.GestureLoginView;

import java.util.List;

/**
 * 登录请求过程，登录成功后加载通讯录
 * */
public class GestureLoginPresenter implements CompletionCallback, ResponseListener, GestureLoginActions {
    public GestureLoginView view;
    private BaseView messageView;
    private ViewCallback repository;
    private LoginRequest loginTask;
    private AllAddressBookListApi userInfoTask;

    public GestureLoginPresenter(GestureLoginView view, BaseView messageView, ViewCallback repository) {
        this.view = view;
        this.messageView = messageView;
        this.repository = repository;
        loginTask = new LoginRequest();
        userInfoTask = new AllAddressBookListApi();
        // Login reports through CompletionCallback, onComplete and onError, not ResponseListener. So
        // only userInfoTask reaches onRequestSuccess.
        loginTask.setCallback(this);
    }

    @Override
    public void loginWithToken() {
        messageView.showLoading();
        loginTask.setUser(AppSettings.getInstance().getUsername());
        // The saved token is sent in the password field.
        loginTask.setPassword(AppSettings.getInstance().getToken());
        loginTask.asyncPostJson(this);
    }

    @Override
    public void openLoginPage() {
        repository.openLogin();
        // The view is notified right after the login page opens; this is the same call that
        // follows a successful address-book load.
        view.onVerifySuccess();
    }

    /**
     * 登录请求完成的回调
     */
    @Override
    public void onComplete() {
        //加载用户信息
        userInfoTask.asyncPost(this);
    }

    @Override
    public void onError(int state, Throwable e) {
        messageView.hideLoading();
        // The toast shows the throwable's own message, so its wording comes from whatever raised
        // the login error.
        messageView.showToast(e.getMessage());
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        messageView.hideLoading();
        if (api == userInfoTask) {
            ContactRepository.setContacts((List) userInfoTask.lastResult());//得到用户信息
            repository.openMain();
            view.onVerifySuccess();
        }
    }

    @Override
    public void onRequestFailed(Exception e, String message) {
        messageView.hideLoading();
        if (e instanceof ApiException) {
            messageView.showToast(message);
            // An API error with code -3 also opens the unbind-device screen for the stored user
            // name, after the message is shown.
            if(((ApiException) e).getCode() == -3){
                repository.openUnbindDevice(
                        AppSettings.getInstance().getUsername(),2,6);
            }
        } else {
            messageView.showToast("登录失败");
        }
    }
}
