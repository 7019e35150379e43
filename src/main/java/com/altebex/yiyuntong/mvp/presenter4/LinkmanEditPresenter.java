/*
 * Sends one linkman change to LinkmanRepository per call. Every call shows the loading indicator
 * and uses a FinishCallback that differs only in its toast text.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import com.altebex.sdk.event.LinkmanMessage;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.DisLinkman;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.business.LinkmanRepository;
import com.altebex.yiyuntong.mvp.contract2.DisLinkmanOperationContract;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑联系人（经销商）：修改、删除、设为主联系人。每次成功后发出 LinkmanMessage(0) 刷新联系人列表并关闭页面。
 */
public class LinkmanEditPresenter<V extends BaseActivity & DisLinkmanOperationContract.DisLinkmanOperationView> extends DisLinkmanOperationContract.DisLinkmanOperationPresenter {
    private V view;
    private DisLinkmanOperationContract.DisLinkmanOperationModel model;

    public LinkmanEditPresenter(V view) {
        this.view = view;
        model = new LinkmanRepository();
    }

    @Override
    public void updateLinkman(DisLinkman linkman) {
        view.showLoading2();
        // No field is checked here; the linkman goes to the model as the caller filled it.
        model.updateLinkman(linkman, new FinishCallback("修改成功！"));
    }

    @Override
    public void deleteLinkman(DisLinkman linkman) {
        view.showLoading2();
        model.deleteLinkman(linkman, new FinishCallback("删除成功！"));
    }

    /**
     * Makes the linkman the customer's main contact.
     */
    @Override
    public void saveLinkman(DisLinkman linkman) {
        view.showLoading2();
        // This calls updateMainLinkman, not updateLinkman, with the linkman as given.
        model.updateMainLinkman(linkman, new FinishCallback("设置成功！"));
    }

    private class FinishCallback implements Callback2 {
        private final String tip;

        FinishCallback(String tip) {
            this.tip = tip;
        }

        @Override
        public void onSuccess(Object object) {
            view.hideLoading2();
            view.showToast(tip);
            EventBus.getDefault().post(new LinkmanMessage(0));
            // The screen closes only on success. onFailure hides the indicator and leaves the
            // screen open with no message, so the user can retry.
            view.finish();
        }

        @Override
        public void onFailure(Exception e, String message) {
            view.hideLoading2();
        }
    }
}
