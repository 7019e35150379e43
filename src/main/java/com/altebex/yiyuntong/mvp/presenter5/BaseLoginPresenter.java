/*
 * Handles sign-in in two steps. First, loginWithPassword or loginWithUnionId sends a GET to the
 * access-token endpoint, parses the AuthorizationData from its "data" field and stores it in both
 * AppSettings and UserSession. Then fetchUserInfo posts the shared userInfoRequest, stores the
 * resulting UserData in the same two places and in a local record, and passes the parsed user to
 * userInfoRequest.login. If the user-info request fails, the presenter logs out of the NIM client
 * when it is logged in, and certain API error codes route through the navigator to follow-up
 * screens, keyed by the account (or an empty string on the unionId path).
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.AuthorizationData;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.LoginRequest;
import com.altebex.yiyuntong.request.LoginSsoSignRequest;
import com.altebex.yiyuntong.request.CompletionCallback;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.utils.log.FileLogger;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.Map;

import org.json.JSONObject;

public class BaseLoginPresenter
{
    private BaseView view;
    /**
     * Writes to log files with the "login_" prefix set in the constructor; each step of manual
     * login is logged under the view's class name.
     */
    FileLogger logger;
    /**
     * One instance is reused for every fetchUserInfo call, so setCallback on it replaces the
     * callback from any earlier call.
     */
    private LoginSsoSignRequest userInfoRequest;
    ViewCallback navigator;

    /**
     * Used here only to supply getApiType when routing to phone binding.
     */
    LoginRequest authRequest;

    public BaseLoginPresenter(BaseView view, ViewCallback navigator) {
        userInfoRequest = new LoginSsoSignRequest();
        authRequest = new LoginRequest();
        this.navigator = navigator;
        this.view = view;
        logger = new FileLogger();
        logger.setFileNamePrefix("login_");
    }

    /**
     * 账号密码登录
     */
    protected void loginWithPassword(CompletionCallback callback, final String account, final String password) {
        logger.info(view.getClass().getName(), "手动登录-获取AccessToken");
        view.showLoading();
        // The anonymous request's parseJson returns the raw JSONObject, so the listener reads
        // "code" and "data" itself.
        new BaseHttpApi("/phone/secret/access-token") {

            @Override
            protected void replenishUrlParams(Map map) {
                // The grant type "password" together with account and password selects credential
                // login; the base implementation is called after these fields are added.
                map.put("client_id", Constants.CLIENT_ID);
                map.put("grant_type", "password");
                map.put("account", account);
                map.put("password", password);
                super.replenishUrlParams(map);
            }

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject json = (JSONObject) api.lastResult();
                try {
                    // The response code picks the branch: 10000 stores the token and moves on to
                    // user info, 10007 reports a wrong user name or password, and any other code
                    // reports a generic failure; a missing field throws and also ends in a generic
                    // failure.
                    int code = json.getInt("code");
                    switch (code) {
                        case 10000:
                            AuthorizationData pair = JsonHelper.fromJson(json.getString("data"), AuthorizationData.class);
                            // Authorization is stored in both places before fetchUserInfo is
                            // called. Loading stays visible on this success path, because only the
                            // failure branches here hide it.
                            AppSettings.getInstance().setAuthorizationData(pair);
                            UserSession.getInstance().setAuthorizationData(pair);
                            fetchUserInfo(callback, account);
                            logger.info(view.getClass().getName(), "手动登录-获取AccessToken成功！");
                            break;
                        case 10007:
                            view.hideLoading();
                            view.showMessage("用户名或密码错误");
                            logger.info(view.getClass().getName(), "手动登录-获取AccessToken失败，用户名或密码错误");
                            break;
                        default:
                            logger.info(view.getClass().getName(), "手动登录-获取AccessToken失败：" + code);
                            view.hideLoading();
                            view.showMessage("登录失败");
                            break;
                    }
                } catch (Exception e) {
                    logger.info(view.getClass().getName(), "手动登录-获取AccessToken失败：" + e.toString());
                    view.hideLoading();
                    view.showMessage("登录失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                logger.info(view.getClass().getName(), "手动登录-获取AccessToken失败：" + message);
                view.hideLoading();
                // On a transport or server failure, the message from the request layer is shown to
                // the user unchanged.
                view.showMessage(message);
            }
        });
    }

    /**
     * unionId换取accessToken
     */
    protected void loginWithUnionId(CompletionCallback callback, final String unionId) {
        view.showLoading();
        new BaseHttpApi("/phone/secret/access-token") {

            @Override
            protected void replenishUrlParams(Map map) {
                // The same endpoint as password login, but the grant type "third_credentials"
                // exchanges a unionid instead of credentials.
                map.put("client_id", Constants.CLIENT_ID);
                map.put("grant_type", "third_credentials");
                map.put("unionid", unionId);
                super.replenishUrlParams(map);
            }

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // Loading is hidden before the user-info request starts. The "data" field is
                // parsed directly, and a missing or malformed one falls into the catch with a
                // generic failure.
                view.hideLoading();
                JSONObject json = (JSONObject) api.lastResult();
                try {
                    AuthorizationData pair = JsonHelper.fromJson(json.getString("data"), AuthorizationData.class);
                    AppSettings.getInstance().setAuthorizationData(pair);
                    UserSession.getInstance().setAuthorizationData(pair);
                    // An empty key is passed because there is no account name on this path, so any
                    // follow-up screen opened from fetchUserInfo receives "".
                    fetchUserInfo(callback, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMessage("登录失败");
                }
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                view.hideLoading();
                // An exact text match on the server message singles out an unrecognised unionId,
                // which gets a tip suggesting registration or another login method; every other
                // message is shown as is.
                if (message.equals("不识别该UnionId")) {
                    view.showTip("无匹配的一云通账号，请先注册或使用其他方式登录");
                } else {
                    view.showMessage(message);
                }
            }
        });
    }


    /**
     * 获取用户信息
     */
    protected void fetchUserInfo(CompletionCallback callback, final String key) {
        logger.info(view.getClass().getName(), "手动登录-获取用户信息");
        userInfoRequest.setCallback(callback);
        userInfoRequest.asyncPostJson(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject json = (JSONObject) api.lastResult();
                try {
                    // The whole "data" object is converted to UserData and also parsed separately
                    // by LoginRequest.parseUser for the login call below.
                    JSONObject data = json.getJSONObject("data");
                    UserData userData = JsonHelper.fromJson(data.toString(), UserData.class);
                    AppSettings.getInstance().setUserData(userData);
                    UserSession.getInstance().setUserData(userData);
                    // Saves the user locally with a "mobile=?" condition, using the user's mobile
                    // number as its argument.
                    userData.saveOrUpdate("mobile=?", userData.getMobile());
                    logger.info(view.getClass().getName(), "手动登录-获取用户信息成功！");
                    userInfoRequest.login(LoginRequest.parseUser(data), false);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.hideLoading();
                    view.showMessage("登录失败!");
                }
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                logger.info(view.getClass().getName(), "手动登录-获取用户信息失败：" + message);
                view.hideLoading();
                // A failed user-info fetch ends any NIM session that is currently in the LOGINED
                // state, so no IM login is left behind.
                if (StatusCode.LOGINED == NIMClient.getStatus()) {
                    NIMClient.getService(AuthService.class).logout();
                }

                // Every ApiException shows its message first. Code -3 then clears the stored
                // authorization in both stores and opens the verify-code route; code -88888 opens
                // phone binding. Other codes stop after the message.
                if (exception instanceof ApiException) {
                    view.showMessage(message);
                    ApiException e = (ApiException) exception;
                    if (e.getCode() == -3) {
                        AppSettings.getInstance().setAuthorizationData((AuthorizationData) null);
                        UserSession.getInstance().setAuthorizationData((AuthorizationData) null);
                        requestVerifyCode(key);
                    }
                    if (e.getCode() == -88888) {
                        requestBindPhone(key);
                    }
                } else {
                    view.showMessage("登录失败!");
                }
            }
        });
    }

    private void requestVerifyCode(String key) {
        // Forwards the key with fixed integer arguments to the navigator.
        navigator.openUnbindDevice(key, 2, 6);
    }

    private void requestBindPhone(String key) {
        // Like requestVerifyCode, but also passes the api type from authRequest.
        navigator.openUnbindDeviceWithApiType(key, 4, 8, authRequest.getApiType());
    }
}
