/*
 * Changes the user's password with one reusable request: setValue sets the old password,
 * setHintText sets the new one, and clearText sends them. Both setters must run before clearText,
 * and their values stay on the request for later sends. Success shows a message and tells the
 * view.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.mvp.contract3.EditTextView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.ChangePasswordView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ChangePwdRequest;

public class PasswordChangePresenter implements BaseHttpApi.ResponseListener,
		EditTextView {

	private ChangePasswordView view;
	private BaseView loadingView;

	private ChangePwdRequest passwordRequest;

	public PasswordChangePresenter(ChangePasswordView view, BaseView loadingView) {
		this.view = view;
		this.loadingView = loadingView;
		passwordRequest = new ChangePwdRequest();
	}

	@Override
	public void clearText() {
		loadingView.showLoading();
		// Sends whatever old and new passwords were set last.
		passwordRequest.asyncPost(this);
	}

	@Override
	public void setValue(String account) {
		passwordRequest.setOldPwd(account);
	}

	@Override
	public void setHintText(String password) {
		passwordRequest.setPwd(password);
	}

	@Override
	public void onRequestSuccess(BaseHttpApi<?> api) {
		loadingView.hideLoading();
		if (api == passwordRequest) {
			loadingView.showMessage("密码修改成功");
			view.onPasswordChanged();
		}
	}

	@Override
	public void onRequestFailed(Exception e, String errorMsg) {
		loadingView.hideLoading();
		// Every ApiException is shown as a wrong old password, whatever errorMsg says; any other
		// failure shows a generic text.
		if (e instanceof ApiException) {
			loadingView.showMessage("原密码错误");
		} else
			loadingView.showMessage("密码修改失败");
	}

}
