/*
 * Drives a phone verification-code screen and third-party account binding under ShareView method
 * names. showShareDialog requests a code, dismissShareDialog submits the device-change
 * verification, and shareContent posts a binding built from the platform's user-info map. A
 * successfully sent code starts a one-second countdown on a Timer thread, whose updates are posted
 * to the handler's thread; onShareCancel stops it. All responses reach one listener that tells the
 * requests apart by identity. A successful bind chains a union-id login, and its completion
 * through onComplete finishes the host.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.activity.login.UnbindDeviceActivity;
import com.altebex.yiyuntong.mvp.contract3.ShareView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.PhoneBindView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ChangeDeviceCodeRequest;
import com.altebex.yiyuntong.request.ComApiLoginRequest;
import com.altebex.yiyuntong.request.UserCodeRequest;
import com.altebex.yiyuntong.request.LoginRequest;
import com.altebex.yiyuntong.request.CompletionCallback;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

public class PhoneBindPresenter
        implements CompletionCallback ,
        BaseHttpApi.ResponseListener,
        ShareView {

    /**
     * Shares its user with verifyRequest; both are set only by setShareTitle, which must therefore
     * run before either request.
     */
    private UserCodeRequest sendCodeRequest;
    private PhoneBindView view;
    private BaseView loadingView;
    private ViewCallback navigator;
    private WeakContextHandler handler;
    private ChangeDeviceCodeRequest verifyRequest;
    /**
     * Seconds left in the countdown. It is reset to 60 when it reaches zero or when onShareCancel
     * runs.
     */
    private int countdownSeconds = 60;
    /**
     * java.util.Timer cannot schedule after cancel, so onShareCancel sets this to null and
     * startCountdown builds a new Timer.
     */
    private Timer timer;
    /**
     * Used as both the initial delay and the period of the countdown task.
     */
    private static final int COUNTDOWN_MS = 1000;
    private ComApiLoginRequest bindRequest;
    private LoginRequest userInfoRequest;

    public PhoneBindPresenter(Context context, PhoneBindView view, BaseView loadingView, ViewCallback navigator) {
        this.view = view;
        this.loadingView = loadingView;
        this.navigator = navigator;
        sendCodeRequest = new UserCodeRequest();
        handler = new WeakContextHandler(context);
        verifyRequest = new ChangeDeviceCodeRequest();
        timer = new Timer();
        bindRequest=new ComApiLoginRequest();
        userInfoRequest=new LoginRequest();
        // Routes the follow-up login after a bind to onComplete and onError here.
        userInfoRequest.setCallback(this);

    }
    /**
     * Decrements on the Timer thread and posts view updates through the handler. For example, the
     * first tick after 1000 ms changes 60 to 59 and shows 59; the sixtieth tick reaches 0, cancels
     * the task, shows 0 and resets the count to 60. Each posted update reads the count when it
     * runs, not when it was posted.
     */
    private void startCountdown() {
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                if (countdownSeconds == 0) {
                    // Cancels only this task, so the Timer itself can still schedule the next
                    // countdown.
                    this.cancel();
                    PhoneBindPresenter.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            PhoneBindPresenter.this.view.updateCountdown(0);
                            countdownSeconds = 60;
                        }
                    });
                } else {
                    PhoneBindPresenter.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            PhoneBindPresenter.this.view.updateCountdown(countdownSeconds);
                        }
                    });
                }

            }
        }, COUNTDOWN_MS, COUNTDOWN_MS);
    }
    @Override
    public void showShareDialog() {
        loadingView.showLoading();
        sendCodeRequest.asyncPost(this);
    }

    @Override
    public void dismissShareDialog() {
        loadingView.showLoading();
        verifyRequest.asyncPost(PhoneBindPresenter.this);
    }

    @Override
    public void setShareTitle(String user) {
        sendCodeRequest.setUser(user);
        verifyRequest.setUser(user);
    }

    @Override
    public void setShareProgress(String verifyCode,int progress) {
        navigator.openResetPassword(verifyCode,progress);
    }

    @Override
    public void onShareCancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        countdownSeconds = 60;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> r) {
        loadingView.hideLoading();
        if (r == sendCodeRequest) {
            // The countdown starts only after the code request succeeds; a failure leaves the
            // count unchanged.
            view.setVerifyCode((String)sendCodeRequest.lastResult());
            startCountdown();
        } else if (r == verifyRequest) {
            loadingView.showToast("解绑成功，请重新登录");
            // Clears the static verifyCode on UnbindDeviceActivity before the host closes.
            UnbindDeviceActivity.verifyCode="";
            view.onBindSuccess();
            navigator.finishHost();
        }else if(r==bindRequest){
            loadingView.showToast("绑定成功");
            loadingView.showLoading();
            // Logs in with the bind's api type and union id and with an empty user and password.
            // Loading is shown again until onComplete or onError.
            userInfoRequest.setApiType(bindRequest.getApitype());
            userInfoRequest.setUnionId(bindRequest.getUnionid());
            userInfoRequest.setPassword("");
            userInfoRequest.setUser("");
            userInfoRequest.setVerified(0);
            userInfoRequest.asyncPostJson(this);
        }
    }

    @Override
    public void onRequestFailed(Exception e, String errMsg) {
        loadingView.hideLoading();
        if(e instanceof  ApiException){
            loadingView.showToast(errMsg);
        }else if(e instanceof TimeoutException){
            loadingView.showToast("网络异常，请刷新重试！");
        }else{
            loadingView.showToast("请求失败");
        }
    }

    @Override
    public void onComplete() {
        loadingView.hideLoading();
        UnbindDeviceActivity.verifyCode="";
        view.onBindSuccess();
        navigator.finishHost();
    }

    @Override
    public void onError(int i, Throwable throwable) {
        loadingView.hideLoading();
        loadingView.showToast(throwable.getMessage());
    }
    @Override
    public void shareContent(SHARE_MEDIA platform, Map<String, String> stringStringMap,String mobile) {
        // A null map does nothing and shows no loading. Keys missing from the map put null into
        // the request. The api type is 2 for QQ and 1 for every other platform.
        if (stringStringMap != null) {
            final String username = stringStringMap.get("name");
            final String iconurl = stringStringMap.get("iconurl");
            final String unionId = stringStringMap.get("unionid");
            Log.i("123","username:"+username+"  iconurl:"+iconurl+" unionId:"+unionId);
            bindRequest.setApitype((platform==SHARE_MEDIA.QQ? 2 : 1));
            bindRequest.setIconurl(iconurl);
            bindRequest.setName(username);
            bindRequest.setUnionid(unionId);
            bindRequest.setMobile(mobile);
            bindRequest.asyncPost(this);

        }
    }

    /**
     * Has no handleMessage and is used only for post and removeCallbacksAndMessages. Its implicit
     * Handler() super call binds it to the Looper of the thread that builds the presenter.
     */
    private static class WeakContextHandler extends Handler {
        private WeakReference<Context> weakContext;

        public WeakContextHandler(Context context) {
            this.weakContext = new WeakReference<>(context);
        }
    }

}
