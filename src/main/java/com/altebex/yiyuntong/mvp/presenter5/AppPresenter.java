/*
 * Fetches application promotion data in two chained requests. refresh first requests a URL through
 * tokenModel and stores it in Constants.promUrl. It then requests the app data with appModel and
 * hands that data to the view. Both requests report to this one listener, which tells them apart
 * by identity.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.SparedAppData;
import com.altebex.yiyuntong.mvp.contract3.RefreshView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.SparedAppView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.PromInfoRequest;
import com.altebex.yiyuntong.request.PromUrlDataRequest;

/**
 * 获取应用信息
 */
public class AppPresenter implements BaseHttpApi.ResponseListener, RefreshView {

	private SparedAppView view;
	private PromInfoRequest appModel;
	private PromUrlDataRequest tokenModel;
	private BaseView loadingView;
	private ViewCallback listener;

	public AppPresenter(SparedAppView view, BaseView loadingView, ViewCallback listener) {
		this.view = view;
		this.loadingView = loadingView;
		this.listener = listener;
		this.appModel = new PromInfoRequest();
		this.tokenModel = new PromUrlDataRequest();
	}

	@Override
	public void refresh() {
		loadingView.showLoading();
		tokenModel.asyncGet(this);
	}

	@Override
	public void onRequestSuccess(BaseHttpApi<?> model) {
		loadingView.hideLoading();
		// appModel is started only from the tokenModel branch, so the app data is always requested
		// after Constants.promUrl has been set.
		if (model == appModel) {
			SparedAppData data = (SparedAppData) this.appModel.lastResult();
			this.view.showPromotionData(data);
		} else if (model == tokenModel) {
			Constants.promUrl = (String) this.tokenModel.lastResult();
			appModel.asyncGet(this);
		}
	}

	@Override
	public void onRequestFailed(Exception ex, String msg) {
		loadingView.hideLoading();
		// An ApiException carries a message that is shown as received; any other failure gets a
		// fixed text.
		if (ex instanceof ApiException) {
			loadingView.showToast(msg);
		} else {
			loadingView.showToast("获取信息失败");
		}
	}
}
