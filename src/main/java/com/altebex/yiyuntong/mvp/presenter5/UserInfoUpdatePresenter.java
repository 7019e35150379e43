/*
 * Updates one profile field per call: setName sends an email change, setPhone a telephone change
 * and setEmail2 a user-name change, each through its own reusable request. Success is matched to
 * the request by reference, copies the new email or name into the session's user data, and tells
 * the view. A telephone change only shows a message and tells the view. Every failure hides
 * loading and shows a message.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.mvp.contract3.ProfileFieldView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.UserChangeInformationView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ChangeEmailRequest;
import com.altebex.yiyuntong.request.ChangeTelRequest;
import com.altebex.yiyuntong.request.ChangeUserNameRequest;
import com.altebex.yiyuntong.session.UserSession;

public class UserInfoUpdatePresenter implements BaseHttpApi.ResponseListener,
        ProfileFieldView {

	private UserChangeInformationView view;
	private BaseView loadingView;
	private ViewCallback userDataSource;
	private ChangeTelRequest phoneRequest;
	private ChangeEmailRequest emailRequest;
	private ChangeUserNameRequest nameRequest;
	/**
	 * The name last passed to setEmail2; it is the one the view gets on success, even if an
	 * earlier request is the one that answered.
	 */
	private String curName;

	public UserInfoUpdatePresenter(UserChangeInformationView view,
			BaseView loadingView, ViewCallback userDataSource) {
		this.view = view;
		this.loadingView = loadingView;
		this.userDataSource = userDataSource;
		phoneRequest = new ChangeTelRequest();
		emailRequest = new ChangeEmailRequest();
		nameRequest = new ChangeUserNameRequest();
	}

	@Override
	public void setName(String name) {
		// 修改邮箱
		loadingView.showLoading();
		emailRequest.setEmail(name);
		// Requests are not queued, so a second call before the answer reuses the same request with
		// the newer value.
		emailRequest.asyncPost(this);
	}

	@Override
	public void setPhone(String phone) {
		//修改手机
		loadingView.showLoading();
		phoneRequest.setTelphone(phone);
		phoneRequest.asyncPost(this);
	}

	@Override
	public void setEmail2(String name) {
		//修改用户姓名
		curName = name;
		loadingView.showLoading();
		nameRequest.setUsername(name);
		nameRequest.asyncPost(this);
	}

	@Override
	public void onRequestSuccess(BaseHttpApi<?> api) {
		loadingView.hideLoading();
		if (api == nameRequest) {
			// 用户姓名
			UserSession.getInstance().getUserData()
					.setUsername(nameRequest.getUsername());
			view.updateNickname(curName);
		} else if (api == emailRequest) {
			// 邮箱
			loadingView.showMessage("修改成功");
			UserSession.getInstance().getUserData()
					.setEmail(emailRequest.getEmail());
			view.onInfoUpdated();
		} else if (api == phoneRequest) {
			// 手机号
			loadingView.showMessage("修改成功");
			view.onInfoUpdated();
		}
	}

	@Override
	public void onRequestFailed(Exception e, String errorMsg) {
		loadingView.hideLoading();
		// An ApiException shows the server's message; anything else shows a generic update-failed
		// text.
		if (e instanceof ApiException) {
			loadingView.showMessage(errorMsg);
		} else {
			loadingView.showMessage("修改用户信息失败");
		}
	}
}
