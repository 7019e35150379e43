/*
 * Runs the splash-screen auto-login. scheduleAutoLogin loads the stored local user on a background
 * thread and then posts a delayed message; the handler for that message either shows the guide
 * pages or calls autoLogin. autoLogin picks one of three routes from the session state: the login
 * page, gesture unlock, or a token login run in parallel with a user-info refresh. The token route
 * and onComplete both load contacts, from the local database or from organizationListRequest when
 * none are stored, and then call enterHomePage. Failures hide loading and show a toast, then open
 * the device-unbind screen for API code -3 or otherwise return to the login page.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.altebex.sdk.event.VerifyLoginMessage;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.sdk.util.SharedPrefs;
import com.altebex.yiyuntong.mvp.contract3.BaseContract;
import com.altebex.yiyuntong.mvp.contract3.AutoLoginActions;
import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.AllAddressBookListApi;
import com.altebex.yiyuntong.request.LoginSsoSignRequest;
import com.altebex.yiyuntong.request.CompletionCallback;
import com.altebex.yiyuntong.model.AuthorizationData;
import com.altebex.yiyuntong.model.LoginUserDBModel;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.SplashView;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.utils.log.FileLogger;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Presenter for the startup auto-login flow. Its interface methods map as follows: scheduleAutoLogin
 * starts the delayed check, enterHomePage enters the home page, openLoginPage goes to the login page,
 * cancelAutoLogin cancels the pending check, and autoLogin runs the auto-login.
 */
public class LoginPresenter extends BaseContract
        implements CompletionCallback, BaseHttpApi.ResponseListener, AutoLoginActions {

    /**
     * Carries the single delayed message sent by scheduleAutoLogin; cancelAutoLogin removes it
     * before it fires.
     */
    private AutoLoginHandler autoLoginHandler;
    /**
     * Wait in milliseconds before the handler decides between the guide and autoLogin; 2000 ms is
     * two seconds.
     */
    private static final int LOGIN_DELAY_MS = 2000;
    /**
     * Read once from the launching Intent. When set, the guide is never shown again and
     * enterHomePage also opens the auth page.
     */
    private boolean isAuthLogin;
    /**
     * Read once from the launching Intent. When set, enterHomePage also posts a VerifyLoginMessage
     * on the default EventBus.
     */
    private boolean isVerifyLogin;
    /**
     * Receives page-level calls such as finishing, pager visibility and guide pages. Toasts and
     * the loading indicator go to loadingView instead.
     */
    private SplashView loginView;
    private BaseView loadingView;
    private Context context;
    private ViewCallback navigator;
    /**
     * Sent only when no contacts are stored locally. onRequestSuccess recognises its response by
     * object identity, so this single instance must be reused.
     */
    private AllAddressBookListApi organizationListRequest;
    /**
     * Used for both the token login and the user-info post. loginWithToken replaces its completion
     * callback each time it runs.
     */
    private LoginSsoSignRequest loginRequest;
    /**
     * Written on the background thread in scheduleAutoLogin and read later in autoLogin. It stays
     * null when no stored row matches the saved username.
     */
    private LoginUserDBModel localUser;
    private FileLogger logger;

    /**
     * context must be an Activity, because it is cast to read the Intent extras; any other Context
     * throws ClassCastException. The handler is built here, so it is bound to the Looper of the
     * thread running the constructor.
     */
    public LoginPresenter(SplashView loginView, BaseView loadingView, Context context, ViewCallback navigator) {
        this.loginView = loginView;
        this.loadingView = loadingView;
        this.navigator = navigator;
        this.context = context;
        organizationListRequest = new AllAddressBookListApi();
        loginRequest = new LoginSsoSignRequest();
        autoLoginHandler = new AutoLoginHandler(context);
        isAuthLogin = ((Activity) context).getIntent().getBooleanExtra("isAuthLogin", false);
        isVerifyLogin = ((Activity) context).getIntent().getBooleanExtra("isVerifyLogin", false);
        logger = new FileLogger();
        logger.setFileNamePrefix("login_");
    }


    @Override
    public void scheduleAutoLogin() {

        // The database query runs off the calling thread. The message is sent only after the
        // query, so localUser is already set when handleMessage runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LoginUserDBModel> loginUserDBModels = DataSupport
                        .where("loginMobile=?", AppSettings.getInstance().getUsername())
                        .find(LoginUserDBModel.class);
                // If no row matches the saved username, localUser stays null and autoLogin() takes the
                // token-login branch.
                if (loginUserDBModels.size() > 0) {
                    localUser = loginUserDBModels.get(0);
                }
                // The delay starts once the query has finished, so the total wait is the query
                // time plus 2000 ms.
                autoLoginHandler.sendMessageDelayed(autoLoginHandler.obtainMessage(), LOGIN_DELAY_MS);
            }
        }).start();
    }

    @Override
    public void enterHomePage() {
        logger.info(this.getClass().getName(), "进入首页");
        // The main page opens and the splash finishes before the optional auth page, so the auth
        // page opens after the main page.
        navigator.openMain();
        loginView.finishActivity();
        if (isAuthLogin) {
            navigator.openAuth();
        }
        if (isVerifyLogin) {
            EventBus.getDefault().post(new VerifyLoginMessage(51));
        }
    }

    @Override
    public void openLoginPage() {
        // The IM session is closed only when its status is LOGINED, so the login page always
        // starts without an IM login.
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            NIMClient.getService(AuthService.class).logout();
        }
        navigator.openLogin();
        loginView.finishActivity();
    }

    @Override
    public void cancelAutoLogin() {
        // Dropping the pending delayed message stops a later handleMessage from calling autoLogin()
        // after this point.
        autoLoginHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void autoLogin() {
        loginView.setViewPagerVisible(false);
        AuthorizationData authorizationData = UserSession.getInstance().getAuthorizationData();
        UserData userData = UserSession.getInstance().getUserData();
        // Both the authorization data and the user data are needed; if either one is missing, the
        // login page opens.
        if (authorizationData == null || userData == null) {
            logger.info(context.getClass().getName(), "自动登录-未登录，跳转到登录页");
            openLoginPage();//未登录，跳转到登录页
        } else {
            // A local user with gesture unlock skips the network login. enterHomePage already finishes
            // the page, and finishPage runs a second time here.
            if (localUser != null && localUser.isGestureStatus()) {
                logger.info(context.getClass().getName(), "自动登录-手势解锁");
                enterHomePage();
                // Opened after enterHomePage has started the main page, so the gesture screen
                // comes after it.
                navigator.openGestureLogin();
                loginView.finishActivity();

            } else {

                logger.info(context.getClass().getName(), "自动登录-账号密码");
                // Log in again and refresh the user info in parallel, then continue when both are done
                Observable.zip(
                        Observable.<String>create(new Observable.OnSubscribe<String>() {
                            @Override
                            public void call(Subscriber<? super String> subscriber) {
                                loginWithToken(subscriber);
                            }
                        }).subscribeOn(Schedulers.io()), Observable.<String>create(new Observable.OnSubscribe<String>() {
                            @Override
                            public void call(Subscriber<? super String> subscriber) {
                                fetchUserInfo(subscriber);
                            }
                        }).subscribeOn(Schedulers.io()), (first, second) -> "").observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                // Reads dbcid from UserSession after fetchUserInfo has refreshed
                                // it. A null or empty result triggers the organization list fetch,
                                // whose response arrives in onRequestSuccess or onRequestFailed.
                                ContactRepository.queryContactsAsync(UserSession.getInstance().getUserData().getDbcid(), new FindMultiCallback() {
                                    @Override
                                    public <T> void onFinish(List<T> t) {
                                        if (t == null || t.size() == 0) {
                                            organizationListRequest.asyncPost(LoginPresenter.this);
                                        } else {
                                            ContactRepository.setContacts((List) t);
                                            enterHomePage();
                                        }
                                    }
                                });

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                                // Every failure shows the throwable's message. Only ApiException
                                // code -3 leads to the unbind screen and an IM logout; every other
                                // error returns to the login page.
                                loadingView.showToast(throwable.getMessage());
                                loadingView.hideLoading();
                                if (throwable instanceof ApiException) {
                                    if (((ApiException) throwable).getCode() == -3) {
                                        navigator.openUnbindDevice(AppSettings.getInstance().getUsername(), 2, 11);
                                        NIMClient.getService(AuthService.class).logout();
                                    } else {
                                        openLoginPage();
                                    }
                                } else {
                                    openLoginPage();
                                }
                            }
                        });
            }
        }
    }


    @Override
    public void onRequestSuccess(BaseHttpApi<?> response) {
        loadingView.hideLoading();
        if (response == organizationListRequest) {
            ContactRepository.setContacts((List) organizationListRequest.lastResult());
            enterHomePage();
        }
    }

    @Override
    public void onRequestFailed(Exception e1, String errMsg) {
        loadingView.hideLoading();
        if (e1 instanceof ApiException) {
            loadingView.showToast(errMsg);
            // This is the same -3 rule as in autoLogin(), but here the username comes from
            // loginRequest instead of AppSettings.
            if (((ApiException) e1).getCode() == -3) {
                navigator.openUnbindDevice(loginRequest.getUser(), 2, 11);
                NIMClient.getService(AuthService.class).logout();
            } else {
                openLoginPage();
            }

        } else {
            loadingView.showToast("登录失败,请重新登录");
            openLoginPage();
        }

    }

    @Override
    public void onComplete() {
        ContactRepository.queryContactsAsync(UserSession.getInstance().getUserData().getDbcid(), new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                if (t == null || t.size() == 0) {
                    organizationListRequest.asyncPost(LoginPresenter.this);
                } else {
                    ContactRepository.setContacts((List) t);
                    enterHomePage();
                }
            }
        });

    }

    @Override
    public void onError(int code, Throwable throwable) {
        loadingView.hideLoading();
        loadingView.showToast("登录失败");
        if (throwable instanceof ApiException) {
            loginView.showError(throwable);
        } else {
            openLoginPage();
        }
    }


    /**
     * Bridges the login callback into the Rx subscriber: completion emits one empty string and
     * completes, and an error is forwarded. The callback is set before login starts so the
     * response reaches this subscriber.
     */
    private void loginWithToken(Subscriber subscriber) {
        loginRequest.setCallback(new CompletionCallback() {
            @Override
            public void onComplete() {
                subscriber.onNext("");
                subscriber.onCompleted();
            }

            @Override
            public void onError(int code, Throwable throwable) {
                subscriber.onError(throwable);
            }
        });
        loginRequest.login(AppSettings.getInstance().getUserData(), true);
    }

    /**
     * Parses the "data" object of the JSON result into UserData and stores it in both AppSettings
     * and UserSession before emitting. A missing "data" key or a parse failure is caught and sent
     * to subscriber.onError.
     */
    private void fetchUserInfo(final Subscriber subscriber) {
        logger.info(context.getClass().getName(), "自动登录-获取用户信息");
        loginRequest.asyncPostJson(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> r) {
                JSONObject jsonObject = (JSONObject) r.lastResult();
                try {
                    UserData userData = JsonHelper.fromJson(jsonObject.getJSONObject("data").toString(), UserData.class);
                    AppSettings.getInstance().setUserData(userData);
                    UserSession.getInstance().setUserData(userData);
                    logger.info(context.getClass().getName(), "自动登录-获取用户信息成功！");
                    subscriber.onNext("");
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                    logger.info(context.getClass().getName(), "自动登录-获取用户信息失败，跳转到登录页：" + e.toString());

                }
            }

            @Override
            public void onRequestFailed(Exception e, String errMsg) {
                logger.info(context.getClass().getName(), "自动登录-获取用户信息失败，跳转到登录页：" + errMsg);

                subscriber.onError(e);
            }
        });
    }

    /**
     * Does the same parse and store as fetchUserInfo but without a subscriber. Success only stores
     * the data, while any failure hides loading and opens the login page.
     */
    private void fetchUserInfoOrLogout() {
        logger.info(context.getClass().getName(), "自动登录-获取用户信息");
        loginRequest.asyncPostJson(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> r) {
                JSONObject jsonObject = (JSONObject) r.lastResult();
                try {
                    UserData userData = JsonHelper.fromJson(jsonObject.getJSONObject("data").toString(), UserData.class);
                    AppSettings.getInstance().setUserData(userData);
                    UserSession.getInstance().setUserData(userData);
                    logger.info(context.getClass().getName(), "自动登录-获取用户信息成功！");
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingView.hideLoading();
                    logger.info(context.getClass().getName(), "自动登录-获取用户信息失败，跳转到登录页：" + e.toString());
                    openLoginPage();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String errMsg) {
                logger.info(context.getClass().getName(), "自动登录-获取用户信息失败，跳转到登录页：" + errMsg);
                loadingView.hideLoading();
                openLoginPage();
            }
        });

    }

    /**
     * After the delay, decides between showing the guide and running autoLogin().
     */
    private class AutoLoginHandler extends Handler {
        /**
         * Read only in the branch for later launches. The first-run branch uses the presenter's
         * context field instead.
         */
        private WeakReference<Context> weakContext;

        public AutoLoginHandler(Context context) {
            this.weakContext = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A false isAutoLogin marks the first run: the pager becomes visible, the flag is set
            // so later launches take the else branch, and the current update time is stored as the
            // baseline for the guide check.
            boolean isFirstAutoLogin = AppSettings.getInstance().isAutoLogin();
            loginView.setViewPagerVisible(!isFirstAutoLogin);
            if (!isFirstAutoLogin) {
                AppSettings.getInstance().setAutoLogin(true);
                long dbsLastUpdateTime = MiscUtils.getLastUpdateTime(context);
                SharedPrefs.putLong(context, "YYT", "lastUpdateTime", dbsLastUpdateTime);
                loginView.showSplashPages();
            } else {
                long lastUpdateTime = SharedPrefs.getLong(weakContext.get(), "YYT", "lastUpdateTime", 0l);
                // The guide shows again only when the stored time is positive, older than the
                // current update time, and this is not an auth login. For example, stored 100 with
                // current 200 shows the guide, while stored 200 with current 200 calls autoLogin(). A
                // stored 0 always calls autoLogin().
                if (lastUpdateTime < MiscUtils.getLastUpdateTime(weakContext.get()) && lastUpdateTime > 0 && !isAuthLogin) {
                    loginView.setViewPagerVisible(true);
                    loginView.showSplashPages();
                } else {
                    autoLogin();
                }
            }

        }
    }
}
