/*
 * Uploads an avatar file with one reusable request and passes the server's answer to the name
 * view. onFileReady shows loading and posts the file, and both outcomes hide loading before doing
 * anything else. The progress and reset methods only forward their calls, unchanged, to the
 * ViewCallback or to the view.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.mvp.contract3.FileUploadView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.NameView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.UpdateUserAvatarRequest;

import java.io.File;

public class ImageUploadPresenter implements BaseHttpApi.ResponseListener,
		FileUploadView {

	private BaseView loadingView;
	private NameView view;
	private ViewCallback progressListener;

	private UpdateUserAvatarRequest uploadRequest;

	public ImageUploadPresenter(BaseView loadingView, NameView view,
			ViewCallback progressListener) {
		this.loadingView = loadingView;
		this.view = view;
		this.progressListener = progressListener;
		uploadRequest = new UpdateUserAvatarRequest();
	}

	@Override
	public void resetProgress() {
		view.refreshUserInfo();
	}

	@Override
	public void setProgressOf(int totalFinished, int total) {
		// Both counts are passed through without being checked or scaled.
		progressListener.openUserChangeInformation(totalFinished, total);
	}

	@Override
	public void setProgress(int total) {
		progressListener.openUserChangeMobile(total);
	}

	@Override
	public void onFileReady(File file) {
		loadingView.showLoading();
		// The request is reused, so each file replaces the one set before.
		uploadRequest.setAvatarFile(file);
		uploadRequest.asyncPost(this);
	}

	@Override
	public void onRequestSuccess(BaseHttpApi<?> api) {
		loadingView.hideLoading();
		if (api == uploadRequest) {
			// The new avatar value is the toString of the request's last result.
			view.onAvatarChanged(api.lastResult().toString());
		}
	}

	@Override
	public void onRequestFailed(Exception e, String errorMsg) {
		loadingView.hideLoading();
		// An ApiException shows the server's message; any other failure shows a fixed
		// upload-failed text.
		if (e instanceof ApiException) {
			loadingView.showMessage(errorMsg);
		} else
			loadingView.showMessage("图片上传失败！");
	}

}
