/*
 * Posts a password reset built from two inputs. setText supplies the user and setHint the
 * password, both stored on a ResetPasswordRequest, and clearInput sends it. On success it shows a
 * confirmation and calls onPasswordReset; on failure it shows the server message or a fixed one.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.mvp.contract3.InputFieldView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.ResetPasswordView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ResetPasswordRequest;

/**
 * 重置密码
 */
public class PasswordResetPresenter implements BaseHttpApi.ResponseListener, InputFieldView {

	private ResetPasswordView view;
	private ResetPasswordRequest model;
	private BaseView loadingView;

	public PasswordResetPresenter(ResetPasswordView view, BaseView loadingView) {
		this.view = view;
		this.loadingView = loadingView;
		this.model = new ResetPasswordRequest();
	}

	@Override
	public void clearInput() {
		loadingView.showLoading();
		model.asyncPost(this);
	}

	@Override
	public void setText(String text) {
		model.setUser(text);
	}

	@Override
	public void setHint(String hint) {
		model.setPassword(hint);
	}

	@Override
	public void onRequestSuccess(BaseHttpApi<?> model) {
		loadingView.hideLoading();
		// Only the reset request counts as a success here, but the loading indicator is hidden for
		// any model.
		if (model == this.model) {
			loadingView.showToast("密码重置成功");
			this.view.onPasswordReset();
		}
	}

	@Override
	public void onRequestFailed(Exception ex, String msg) {
		loadingView.hideLoading();
		if (ex instanceof ApiException) {
			loadingView.showToast(msg);
		} else {
			loadingView.showToast("重置密码失败");
		}
	}
}
