/*
 * Presenter that turns the contact edit screen's actions into model requests and reports their
 * outcomes back through the view. Each request is bracketed by showLoading2 and hideLoading2, and
 * every callback hides the indicator before doing anything else. The view type must be both a
 * BaseActivity and the contract's View2. One model instance is built in the constructor and used
 * by all three actions.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.sdk.event.LinkmanMessage;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmLinkmanContract;
import com.altebex.yiyuntong.mvp.order.CrmLinkmanModelImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * Updates, deletes and sets the main contact. Each success shows a toast, hands a LinkmanMessage(0) to the
 * default EventBus and finishes the activity.
 */
public class CrmLinkmanEditPresenter<V extends BaseActivity & CrmLinkmanContract.View2> extends CrmLinkmanContract.Presenter {

    /**
     * Created once as CrmLinkmanModelImpl; it performs each request and answers through the
     * Callback2 handed to it.
     */
    private CrmLinkmanContract.Model model;

    private V view;

    public CrmLinkmanEditPresenter(V view) {
        this.view = view;
        model = new CrmLinkmanModelImpl();
    }

    @Override
    public void updateLinkman(CrmLinkmanBean linkman) {
        view.showLoading2();
        model.updateLinkman(linkman, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showToast("修改成功!");
                // Posted before finish(). Update, delete and set-main all post the same
                // LinkmanMessage(0), so subscribers cannot tell from the code which action
                // happened.
                EventBus.getDefault().post(new LinkmanMessage(0));
                view.finish();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void deleteLinkman(CrmLinkmanBean crmLinkman) {
        view.showLoading2();
        model.deleteLinkman(crmLinkman, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showToast("删除成功!");
                EventBus.getDefault().post(new LinkmanMessage(0));
                view.finish();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
                view.showToast(msg);
            }
        });
    }

    @Override
    public void setMainLinkman(CrmLinkmanBean crmLinkman) {
        if (crmLinkman.getVisible() == 1) {
            view.showToast("当前联系人已经是主联系人");
            return;
        }
        view.showLoading2();
        model.setMainLinkman(crmLinkman, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showToast("设置成功!");
                EventBus.getDefault().post(new LinkmanMessage(0));
                view.finish();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
                view.showToast(msg);
            }
        });
    }

}
