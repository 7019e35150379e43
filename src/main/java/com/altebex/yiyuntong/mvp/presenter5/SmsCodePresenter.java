/*
 * Logs a user in with an SMS code. setPassword requests a code for a number, and success starts a
 * 60-second countdown and gives the view the expected code. setConfirmPassword then clearPassword
 * send a verified login with an empty password. A successful login stores the parsed user in both
 * the settings and the session. Countdown ticks run on the Timer thread and post updates through a
 * static handler; stopCountdown cancels the Timer and drops queued updates.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import android.content.Context;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.mvp.contract3.PasswordView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.SmsCodeView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.GetCodeRequest;
import com.altebex.yiyuntong.request.LoginRequest;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.WeakContextHandler;

import org.json.JSONObject;

import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

public class SmsCodePresenter implements BaseHttpApi.ResponseListener,
		PasswordView {

	private SmsCodeView view;
	private BaseView loadingView;
	private ViewCallback progressListener;
	private Timer countdownTimer;
	/**
	 * Changed on the Timer thread and read by posted runnables, so an update shows the value at
	 * the moment it runs, not when it was posted.
	 */
	private int countdownSeconds = 60;

	private GetCodeRequest codeRequest;
	private LoginRequest verifyRequest;

	/**
	 * Static, so building another presenter replaces the handler used by every instance.
	 */
	private static WeakContextHandler handler;

	public SmsCodePresenter(Context context, SmsCodeView view,
			BaseView loadingView, ViewCallback progressListener) {
		this.view = view;
		this.loadingView = loadingView;
		this.progressListener = progressListener;
		codeRequest = new GetCodeRequest();
		verifyRequest = new LoginRequest();
		countdownTimer = new Timer();
		handler = new WeakContextHandler(context);
	}

	private void startCountdown() {

		// Each call schedules another task on the same Timer, ticking every 1000 ms after a 1000
		// ms delay.
		countdownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				countdownSeconds--;
				// Starting at 60, the first tick shows 59; the sixtieth reaches 0, posts 0, resets
				// the counter to 60 and cancels its own task.
				if (countdownSeconds == 0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							view.updateCountdown(0);
						}
					});
					countdownSeconds = 60;
					cancel();
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							view.updateCountdown(countdownSeconds);
						}
					});
				}
			}
		}, 1000, 1000);
	}

	@Override
	public void setPassword(String account) {
		loadingView.showLoading();
		codeRequest.setMobile(account);
		// Its number is also what openUnbindDevice receives when a failure has code -3.
		codeRequest.asyncPost(this);
	}

	@Override
	public void clearPassword() {
		loadingView.showLoading();
		// The user must already be set through setConfirmPassword; the password is sent empty and
		// the body is posted as JSON.
		verifyRequest.setVerified(1);
		verifyRequest.setPassword("");
		verifyRequest.asyncPostJson(this);
	}

	@Override
	public void setConfirmPassword(String password) {
		verifyRequest.setUser(password);
	}

	@Override
	public void toggleVisibility() {
		progressListener.openMain();
	}

	/**
	 * Stops the countdown when the screen closes; the handler drops the updates already posted.
	 */
	public void stopCountdown() {
		// A cancelled Timer accepts no more tasks, so this presenter's countdown cannot start
		// again after this call.
		countdownTimer.cancel();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onRequestSuccess(BaseHttpApi<?> api) {
		loadingView.hideLoading();
		if (api == codeRequest) {
			// The countdown starts before the view receives the expected code.
			startCountdown();
			view.setExpectedCode((String) codeRequest.lastResult());
		} else if (api == verifyRequest) {
			// The verified login answers the user's profile: the session takes it, as after a password login.
			UserData userData = LoginRequest.parseUser(((JSONObject) verifyRequest.lastResult()).optJSONObject("data"));
			AppSettings.getInstance().setUserData(userData);
			UserSession.getInstance().setUserData(userData);
			verifyRequest.login(userData, false);
			view.onLoginSuccess();
		}
	}

	@Override
	public void onRequestFailed(Exception e, String errorMsg) {
		loadingView.hideLoading();
		if (e instanceof ApiException) {
			loadingView.showMessage(errorMsg);
			// Code -3 also hands the number last set on codeRequest to openUnbindDevice.
			if (((ApiException) e).getCode() == -3) {
				progressListener.openUnbindDevice(codeRequest.getMobile(), 2, 6);
			}
		} else if (e instanceof SocketTimeoutException)
			loadingView.showMessage("网络异常，请刷新重试！");
		else
			loadingView.showMessage("请求失败");
	}
}
