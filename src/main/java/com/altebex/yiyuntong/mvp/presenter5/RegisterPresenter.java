/*
 * Handles registration. setDepartment sends a verification code request for a phone number, the
 * other setters fill a RegisterRequest, and clearForm posts it. A successful code request starts a
 * 60-second countdown on a Timer, and each tick is posted through a Handler so the view receives
 * it on the handler's thread. submitForm stops the countdown and drops pending posts. A successful
 * registration passes its result to navigateToCreateOrganization.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import android.content.Context;
import android.os.Handler;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.model.UserMobileCodeData;
import com.altebex.yiyuntong.mvp.contract3.ContactFormView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.RegisterView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.MobileCodeRequest;
import com.altebex.yiyuntong.request.RegisterRequest;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 */
public class RegisterPresenter implements BaseHttpApi.ResponseListener, ContactFormView {

	private RegisterView view;
	private MobileCodeRequest codeModel;
	private RegisterRequest registerModel;
	private BaseView loadingView;
	private ViewCallback listener;

	private Timer timer;
	/**
	 * Seconds left on the countdown; it is set back to 60 when it reaches zero or when submitForm
	 * stops it.
	 */
	private int countdown = 60;
	/**
	 * Because the field is static, all instances share the handler, and each constructor replaces
	 * it with one for its own context.
	 */
	private static CountdownHandler handler;

	private class CountdownHandler extends Handler {
		private WeakReference<Context> contextRef;

		public CountdownHandler(Context context) {
			this.contextRef = new WeakReference<>(context);
		}
	}

	public RegisterPresenter(Context context, BaseView loadingView, RegisterView view, ViewCallback listener) {
		this.loadingView = loadingView;
		this.view = view;
		this.listener = listener;
		this.codeModel = new MobileCodeRequest();
		this.registerModel = new RegisterRequest();
		// The Handler is created on the thread running the constructor, so ticks are delivered to
		// that thread's looper.
		handler = new CountdownHandler(context);
		timer = new Timer();
	}

	private void startCountdown() {
		// submitForm sets timer to null, so a countdown started after it needs a fresh Timer; a
		// cancelled Timer cannot schedule again.
		if (timer == null) {
			timer = new Timer();
		}
		// The first tick comes after 1000 ms and then every 1000 ms; starting from 60, the view
		// sees 59 down to 1 and finally 0 after 60 seconds.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				countdown--;
				if (countdown == 0) {
					// Cancelling the task stops further ticks; the reset to 60 happens on the
					// handler thread after the view has been shown 0.
					cancel();
					handler.post(new Runnable() {
						@Override
						public void run() {
							view.onCountdown(0);
							countdown = 60;
						}
					});
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							view.onCountdown(countdown);
						}
					});
				}
			}
		}, 1000, 1000);
	}

	@Override
	public void clearForm() {
		loadingView.showLoading();
		registerModel.asyncPost(this);
	}

	@Override
	public void setName(String name) {
		registerModel.setName(name);
	}

	@Override
	public void setPhone(String phone) {
		registerModel.setIconurl(phone);
	}

	@Override
	public void setEmail(String email) {
		registerModel.setUnionid(email);
	}

	@Override
	public void setIndex(int index) {
		registerModel.setApitype(index);
	}

	@Override
	public void setAddress(String address) {
		registerModel.setMobile(address);
	}

	@Override
	public void setJob(String job) {
		registerModel.setUserName(job);
	}

	@Override
	public void setRemark(String remark) {
		registerModel.setPassword(remark);
	}

	@Override
	public void setTitle(String title) {
		registerModel.setEmail(title);
	}

	@Override
	public void setCompany(String company) {
		registerModel.setCode(company);
	}

	@Override
	public void setId(long id) {
		registerModel.setVerifyCodeId(id);
	}

	@Override
	public void submitForm() {
		// Drops pending handler posts and stops the timer; the next countdown creates a new one.
		handler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
			timer = null;
			countdown = 60;
		}
	}

	@Override
	public void setDepartment(String phone) {
		codeModel.setMobile(phone);
		codeModel.asyncPost(this);
	}

	@Override
	public void onRequestSuccess(BaseHttpApi<?> model) {
		loadingView.hideLoading();
		if (model == this.codeModel) {
			// 获取验证码
			UserMobileCodeData data = codeModel.lastResult();
			String code = data.getCode();
			long id = data.getVerifyCodeId();
			view.onVerifyCodeSent(code, id);
			// The countdown starts only after the server returns a code, so a failed code request
			// leaves it idle.
			startCountdown();
		} else if (model == registerModel) {
			// 处理注册结果
			loadingView.showToast("注册成功");
			view.navigateToCreateOrganization(this.registerModel.lastResult());
		}
	}

	@Override
	public void onRequestFailed(Exception ex, String msg) {
		loadingView.hideLoading();
		if (ex instanceof ApiException) {
			loadingView.showToast(msg);
			// An ApiException with code -21 also makes the view show the get-code menu, after the
			// message toast.
			if (((ApiException) ex).getCode() == -21) {
				this.view.showGetCodeMenu();
			}
		} else if (ex instanceof SocketTimeoutException) {
			loadingView.showToast("网络异常，请刷新重试！");
		} else {
			loadingView.showToast("请求失败");
		}
	}
}
