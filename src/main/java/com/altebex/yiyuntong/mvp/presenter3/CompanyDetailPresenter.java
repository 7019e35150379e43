/*
 * Fetches one company's details through CompanyDetailRemote and pushes them to a screen that is
 * both a BaseView and a CrmCompanyDetailContract.View2. Each method shows the loading indicator
 * before calling the model and hides it first in both callbacks, so the indicator is cleared
 * whichever way the model reports back. On failure the model's message is shown as a toast.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmCompanyDetailContract;
import com.altebex.yiyuntong.mvp.order.CompanyDetailRemote;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.model.crm_new.CrmCompanyDetailData;

/**
 * 公司详情Presenter
 */
public class CompanyDetailPresenter<T extends BaseView & CrmCompanyDetailContract.View2> extends CrmCompanyDetailContract.Presenter {
    private T view;
    private CrmCompanyDetailContract.Model model;

    /**
     * The model is created here and cannot be swapped, so every instance talks to
     * CompanyDetailRemote.
     */
    public CompanyDetailPresenter(T view) {
        this.view = view;
        this.model = new CompanyDetailRemote();
    }

    @Override
    public void loadCompanyDetail(Long companyId) {
        view.showLoading2();
        model.queryCompanyDetail(companyId, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                // The cast assumes the model delivers a CrmCompanyDetailData; any other type
                // throws ClassCastException here, after the indicator has already been hidden.
                CrmCompanyDetailData companyDetailData = (CrmCompanyDetailData) data;
                view.showCompanyDetail(companyDetailData);
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.hideLoading2();
                view.showToast(msg);
            }
        });
    }

    @Override
    public void saveCompany(Long companyId) {
        view.showLoading2();
        // Saving reuses the detail display: the model's answer is cast to the company detail type
        // and replaces what the screen shows, then a fixed success toast follows.
        model.updateCompany(companyId, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                CrmCompanyDetailData companyDetailData = (CrmCompanyDetailData) data;
                view.showCompanyDetail(companyDetailData);
                view.showToast("更新成功");
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.hideLoading2();
                view.showToast(msg);
            }
        });
    }
}
