/*
 * Presenter for a company detail fragment. Both requests show loading2, call the EyeDetailApi
 * built in the constructor and hide loading in either outcome. The success result is cast to
 * CrmCompanyDetailData and shown in the view. Following also shows a success toast. Any failure
 * only toasts the message.
 */
package com.altebex.yiyuntong.mvp.presenter.dms;

import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.model.crm_new.CrmCompanyDetailData;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.business.EyeDetailApi;
import com.altebex.yiyuntong.mvp.contract2.CompanyDetailContract;

/**
 * 公司详情（经销商）
 */
public class CompanyDetailPresenter<V extends BaseFragment & CompanyDetailContract.CompanyDetailView> extends CompanyDetailContract.CompanyDetailPresenter {
    private V view;
    private CompanyDetailContract.CompanyDetailModel model;

    public CompanyDetailPresenter(V view) {
        this.view = view;
        model = new EyeDetailApi();
    }

    @Override
    public void loadCompanyDetail(Long companyId) {
        view.showLoading2();
        model.loadCompanyDetail(companyId, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                // Unchecked cast: the model must return CrmCompanyDetailData, or this throws
                // ClassCastException inside the callback.
                view.showCompanyDetail((CrmCompanyDetailData) object);
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading2();
                view.showToast(message);
            }
        });
    }

    @Override
    public void followCompany(Long companyId) {
        view.showLoading2();
        model.followCompany(companyId, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                // The follow response is rendered as a complete detail, replacing what the
                // fragment showed, before the toast.
                view.showCompanyDetail((CrmCompanyDetailData) object);
                view.showToast("更新成功");
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading2();
                view.showToast(message);
            }
        });
    }
}
