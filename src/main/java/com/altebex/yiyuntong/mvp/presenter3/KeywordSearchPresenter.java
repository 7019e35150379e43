/*
 * Searches companies by keyword through EyeListRemote and passes the result list to the view. The
 * loading indicator stays up while the request runs, and the model's message is shown as a toast
 * on failure.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmCompanyListContract;
import com.altebex.yiyuntong.mvp.order.EyeListRemote;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.util.List;

/**
 * 关键词搜索公司内容
 */
public class KeywordSearchPresenter<T extends BaseView & CrmCompanyListContract.View2> extends CrmCompanyListContract.Presenter {
    private T view;
    private CrmCompanyListContract.Model model;

    public KeywordSearchPresenter(T view) {
        this.view = view;
        this.model = new EyeListRemote();
    }

    @Override
    public void loadCompanies(String keyword) {
        view.showLoading2();
        model.queryCompanies(keyword, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                List companyBeans = (List) data;
                // Unlike the customer presenters, a null or empty list is passed on as is, so the
                // view must handle both.
                view.showCompanies(companyBeans);
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.hideLoading2();
                view.showToast(msg);
            }
        });
    }
}
