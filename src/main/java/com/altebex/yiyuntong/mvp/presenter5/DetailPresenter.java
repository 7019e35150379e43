/*
 * Fetches one notice detail by document id through NotiDetailRequest and hands the resulting URL
 * string to a NoticeDetailView. showMessage treats its argument as the doc id, shows the loading
 * indicator and posts the request. On success the URL is shown and a NoticeDetailLoadedMessage is
 * broadcast on the default EventBus.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.sdk.event.NoticeDetailLoadedMessage;
import com.altebex.yiyuntong.mvp.contract3.ToastView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.NoticeDetailView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.NotiDetailRequest;

import org.greenrobot.eventbus.EventBus;

public class DetailPresenter implements BaseHttpApi.ResponseListener, ToastView {

    private NoticeDetailView detailView;
    private BaseView baseView;
    private NotiDetailRequest detailRequest;

    public DetailPresenter(NoticeDetailView view, BaseView baseView) {
        detailView = view;
        this.baseView = baseView;
        detailRequest = new NotiDetailRequest();
    }

    @Override
    public void showMessage(String content) {
        baseView.showLoading2();
        detailRequest.setDocId(content);
        detailRequest.asyncPost(this);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        baseView.hideLoading2();
        if (api == detailRequest) {
            detailView.showDetailUrl((String) detailRequest.lastResult());
        }
        // The event is posted after any successful response, outside the reference check, so
        // subscribers are notified even when api is not detailRequest.
        NoticeDetailLoadedMessage msg = new NoticeDetailLoadedMessage(0);
        EventBus.getDefault().post(msg);
    }

    @Override
    public void onRequestFailed(Exception e, String msg) {
        baseView.hideLoading2();
        if (e instanceof ApiException) {
            baseView.showToast(msg);
        } else {
            baseView.showToast("获取详情失败");
        }
    }
}
