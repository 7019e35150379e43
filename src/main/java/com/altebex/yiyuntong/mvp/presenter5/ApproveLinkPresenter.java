/*
 * Fetches an approval link for one node. The node id is fixed at construction, the ment id and doc
 * id are staged through setters, and requestLink posts the request. A success passes the request's
 * result to the view's showLink. A failure shows the server message for API errors and a generic
 * toast otherwise. Both paths hide the loading indicator first.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.BaseHttpApi.ResponseListener;
import com.altebex.yiyuntong.request.ApproveLinkRequest;
import com.altebex.yiyuntong.mvp.contract3.ApproveLinkActions;
import com.altebex.yiyuntong.mvp.view.ApproveLinkView;
import com.altebex.yiyuntong.mvp.view.BaseView;

public class ApproveLinkPresenter implements ResponseListener, ApproveLinkActions {
    private ApproveLinkView view;
    private BaseView messageView;
    private ApproveLinkRequest linkTask;

    public ApproveLinkPresenter(ApproveLinkView view, BaseView messageView, String nodeId) {
        this.view = view;
        this.messageView = messageView;
        linkTask = new ApproveLinkRequest(nodeId);
    }

    @Override
    public void requestLink() {
        messageView.showLoading();
        linkTask.asyncPost(this);
    }

    @Override
    public void setMentId(int mentId) {
        // These setters only store values. Nothing is sent until requestLink posts the request.
        linkTask.setMentId(mentId);
    }

    @Override
    public void setDocId(String docId) {
        linkTask.setDocId(docId);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        messageView.hideLoading();
        // Only linkTask is compared, so a result from any other request just hides the indicator.
        if (api == linkTask) {
            view.showLink(linkTask.lastResult());
        }
    }

    @Override
    public void onRequestFailed(Exception e, String message) {
        messageView.hideLoading();
        if (e instanceof ApiException) {
            messageView.showToast(message);
        } else {
            messageView.showToast("获取审核链接失败");
        }
    }
}
