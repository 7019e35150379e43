/*
 * Sends an approval or a rejection for one user and reports which one succeeded. The user id is
 * written to both requests, while the org, post and role ids go only to the save request.
 * onRequestSuccess routes the result by reference to onApproved or onRejected. Failures show a
 * message chosen by exception type.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.mvp.contract3.UserApproveActions;
import com.altebex.yiyuntong.mvp.view.ApproveUserView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.DeleteSyuserRequest;
import com.altebex.yiyuntong.request.SaveSyUserRequest;

import java.net.SocketTimeoutException;

/**
 * Presenter that fills two reusable requests from the UserApproveActions setters. approve sends the
 * save request and reject sends the delete request. Values set earlier stay on a request
 * until they are overwritten.
 */
public class UserApprovePresenter implements BaseHttpApi.ResponseListener,
		UserApproveActions {

	private ApproveUserView view;
	private BaseView loadingView;

	private SaveSyUserRequest saveRequest;
	private DeleteSyuserRequest deleteRequest;

	public UserApprovePresenter(ApproveUserView view, BaseView loadingView) {
		this.view = view;
		this.loadingView = loadingView;
		saveRequest = new SaveSyUserRequest();
		deleteRequest = new DeleteSyuserRequest();
	}

	@Override
	public void setOrgId(String orgId) {
		saveRequest.setOrgId(orgId);

	}

	@Override
	public void setUserId(String userId) {
		// Setting it on both requests makes approve and reject act on the same user.
		saveRequest.setUserId(userId);
		deleteRequest.setUserId(userId);
	}

	@Override
	public void setPostIds(String postIds) {
		saveRequest.setPostIds(postIds);
	}

	@Override
	public void setRoleIds(String roleIds) {
		saveRequest.setRoleIds(roleIds);
	}

	@Override
	public void approve() {
		loadingView.showLoading();
		// Sends the ids set most recently; any never set stay at the request's own defaults.
		saveRequest.asyncPost(this);
	}

	@Override
	public void reject() {
		loadingView.showLoading();
		deleteRequest.asyncPost(this);
	}

	@Override
	public void onRequestSuccess(BaseHttpApi<?> api) {
		loadingView.hideLoading();
		// Loading is hidden first, so the view callbacks run with the indicator already gone.
		if (api == saveRequest)
			view.onApproved();
		else if (api == deleteRequest)
			view.onRejected();
	}

	@Override
	public void onRequestFailed(Exception e, String errorMsg) {
		loadingView.hideLoading();
		// An ApiException shows the server's message, a SocketTimeoutException a
		// connection-timeout text, and anything else a generic one.
		if (e instanceof ApiException)
			loadingView.showMessage(errorMsg);
		else if (e instanceof SocketTimeoutException)
			loadingView.showMessage("连接超时，请检查网络状态");
		else
			loadingView.showMessage("请求失败");
	}

}
