/*
 * Drives a phone-number change: it requests a verification code, shows it, runs a 60-second
 * countdown, and submits the new number. Three reusable requests share one listener and are told
 * apart by reference. Timer ticks post to a Handler, so countdownSeconds and countdownTask are
 * read and changed only on the handler's thread. clearLogin tears down the Timer and queued ticks,
 * and startCountdown rebuilds the Timer when it is null. A successful change moves the session,
 * the app settings and the stored login rows to the new number.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.altebex.yiyuntong.mvp.contract3.LoginView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.ChangeMobileView;
import com.altebex.yiyuntong.model.LoginUserDBModel;
import com.altebex.yiyuntong.model.UserMobileCodeData;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ChangeMobileRequest;
import com.altebex.yiyuntong.request.GetCodeRequest;
import com.altebex.yiyuntong.request.MobileCodeRequest;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.session.UserSession;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

import org.litepal.crud.DataSupport;

public class MobileChangePresenter implements BaseHttpApi.ResponseListener,
		LoginView {

	private ChangeMobileView view;
	private BaseView loadingView;

	/**
	 * Null after clearLogin; startCountdown creates a new one, because a cancelled Timer accepts
	 * no more tasks.
	 */
	private Timer countdownTimer;
	private int countdownSeconds;
	/**
	 * The current countdown task; ticks from any other task are ignored.
	 */
	private TimerTask countdownTask;

	private MobileCodeRequest codeRequest;
	private ChangeMobileRequest mobileRequest;
	private GetCodeRequest verifyRequest;

	private ContextHandler handler;

	public MobileChangePresenter(Context context, ChangeMobileView view,
			BaseView loadingView) {
		this.view = view;
		this.loadingView = loadingView;
		countdownTimer = new Timer();
		countdownSeconds = 60;
		codeRequest = new MobileCodeRequest();
		mobileRequest = new ChangeMobileRequest();
		verifyRequest = new GetCodeRequest();
		// No Looper is given, so the handler runs posted ticks on the thread that built the
		// presenter.
		handler = new ContextHandler(context);

	}

	@Override
	public void setAccount(String account) {
		loadingView.showLoading();
		// setAccount sends verifyRequest and setPassword sends codeRequest; both success paths
		// show a code and start the countdown.
		verifyRequest.setMobile(account);
		verifyRequest.asyncPost(this);
	}

	@Override
	public void setPassword(String account) {
		loadingView.showLoading();
		codeRequest.setMobile(account);
		codeRequest.asyncPost(this);
	}

	@Override
	public void setVerifyCode(String account) {
		loadingView.showLoading();
		mobileRequest.setMobile(account);
		// Submits the number as the new mobile; success updates the stored account in
		// onRequestSuccess.
		mobileRequest.asyncPost(this);
	}

	@Override
	public void clearLogin() {
		// This drops tick runnables that are already posted and cancels the running TimerTask and
		// the Timer thread. The next countdown creates a new Timer.
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		handler.removeCallbacksAndMessages(null);
	}

	private void startCountdown() {
		// Recreates the Timer that clearLogin cancelled and nulled.
		if (countdownTimer == null) {
			countdownTimer = new Timer();
		}
		if (countdownTask != null) {
			// Cancelling the old task keeps one countdown running; ticks it already posted fail
			// the task != countdownTask check.
			countdownTask.cancel();
		}
		// The first tick comes after 1000 ms and shows 59; the sixtieth tick reaches 0.
		countdownSeconds = 60;
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				final TimerTask task = this;
				// The counter is only read and changed on the handler's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Drops ticks from a task that has since been replaced or cleared.
						if (task != countdownTask) {
							return;
						}
						countdownSeconds--;
						// For example, at 1 the tick decrements to 0, cancels the task, shows 0
						// and resets the counter to 60 for the next start.
						if (countdownSeconds <= 0) {
							task.cancel();
							countdownTask = null;
							view.showCountdown(0);
							countdownSeconds = 60;
						} else {
							view.showCountdown(countdownSeconds);
						}
					}
				});
			}
		};
		countdownTimer.schedule(countdownTask, 1000, 1000);
	}

	@Override
	public void onRequestSuccess(BaseHttpApi<?> api) {
		loadingView.hideLoading();
		if (api == codeRequest) {
			// 发送验证码
			UserMobileCodeData userCode = codeRequest.lastResult();
			// The code from the response is shown on the view as is.
			view.showVerifyCode(userCode.getCode());
			startCountdown();
		} else if (api == mobileRequest) {
			// 修改手机号成功
			String mobile = mobileRequest.getMobile();
			// The old username is read before it is overwritten, because it is the key that finds
			// the stored login rows.
			String oldAccount = AppSettings.getInstance().getUsername();
			UserSession.getInstance().getUserData().setMobile(mobile);
			AppSettings.getInstance().setUsername(mobile);

			ContentValues values = new ContentValues();
			values.put("loginMobile", mobile);
			// Every LoginUserDBModel row whose loginMobile equals the old account gets the new
			// number.
			DataSupport.updateAll(LoginUserDBModel.class, values,
					"loginMobile=?", oldAccount);

			loadingView.showMessage("修改成功！");
			view.onChangeSucceeded();
		} else if (api == verifyRequest) {
			view.showVerifyCode((String) verifyRequest.lastResult());
			startCountdown();
		}
	}

	@Override
	public void onRequestFailed(Exception e, String errorMsg) {
		loadingView.hideLoading();
		// An ApiException shows the server's message, a TimeoutException a network text, and
		// anything else a generic one.
		if (e instanceof ApiException) {
			loadingView.showMessage(errorMsg);
		} else if (e instanceof TimeoutException) {
			loadingView.showMessage("网络异常，请刷新重试！");
		} else {
			loadingView.showMessage("请求失败");
		}
	}

	/**
	 * Keeps the context only through a weak reference and adds no message handling, so it only
	 * runs posted runnables.
	 */
	private static class ContextHandler extends Handler {
		private WeakReference<Context> contextRef;

		public ContextHandler(Context context) {
			contextRef = new WeakReference<Context>(context);
		}
	}
}
