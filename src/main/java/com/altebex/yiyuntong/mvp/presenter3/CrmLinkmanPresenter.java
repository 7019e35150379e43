/*
 * Saves a CRM contact through CrmLinkmanApi, wrapping the call in the view's loading indicator. It
 * ends with onDone on success, or with a toast of the server's error message on failure.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.LinkmanContract;
import com.altebex.yiyuntong.mvp.order.CrmLinkmanApi;
import com.altebex.yiyuntong.mvp.view.BaseView;

public class CrmLinkmanPresenter<V extends LinkmanContract.View2 & BaseView>
        extends LinkmanContract.Presenter {

    private V view;
    private LinkmanContract.Model model;

    public CrmLinkmanPresenter(V view) {
        this.view = view;
        model = new CrmLinkmanApi();
    }

    @Override
    public void saveLinkman(CrmLinkmanBean linkman) {
        view.showLoading2();
        // Loading is hidden first in both branches, before onDone or the toast.
        model.saveLinkman(new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.onDone();
            }

            @Override
            public void onFailure(Exception ex, String errorMsg) {
                view.hideLoading2();
                view.showToast(errorMsg);
            }
        }, linkman);
    }

}
