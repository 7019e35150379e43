/*
 * Fetches a version-info address with an xUtils GET request and hands the response body to the web
 * view through loadUrl. A cached cookie, when present, is sent as a Cookie header, and auth
 * headers are added in every case. Errors show a message, and cancel and finish do nothing.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.e.CacheManager;
import com.altebex.yiyuntong.mvp.contract3.VersionUrlView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.WebUrlView;
import com.altebex.yiyuntong.model.CookieModel;
import com.altebex.yiyuntong.net.ApiClient;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class VersionInfoPresenter implements VersionUrlView,
		Callback.CommonCallback<String> {

	private WebUrlView view;
	private BaseView loadingView;
	private String versionUrl;

	public VersionInfoPresenter(WebUrlView view, BaseView loadingView,
			String versionUrl) {
		this.view = view;
		this.loadingView = loadingView;
		this.versionUrl = versionUrl;
	}
	@Override
	public void startVersionUrlRequest() {
		RequestParams params = new RequestParams(ApiClient.resolveUrl(versionUrl));
		// Read from the cache under fixed keys; a null result turns cookie use off for this
		// request.
		CookieModel cookieCache = CacheManager.get("cookie","wd3",CookieModel.class);
		if (cookieCache!=null){
			params.setUseCookie(true);
			// The header is built as name=value from the cached model.
			params.addHeader("Cookie",cookieCache.getName()+"="+cookieCache.getValue());
		}else{
			params.setUseCookie(false);
		}
		// Auth headers are added whether or not a cookie was found.
		ApiClient.addAuthHeaders(params);
		// This object receives the callbacks, and onSuccess gets the body as a String.
		org.xutils.x.http().request(HttpMethod.GET, params, this);
		
	}

	@Override
	public void onSuccess(String result) {
		// The body string is used directly as the URL to load.
		view.loadUrl(result);
		
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		loadingView.showMessage("版本信息获取失败");
		
	}

	@Override
	public void onCancelled(CancelledException cex) {
		
	}

	@Override
	public void onFinished() {
		
	}

}
