/*
 * Searches companies by keyword through EyeListApi and hands the matches to the view, with the
 * loading indicator up while the request runs.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.dms.DmsCompanyInfoData;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.business.EyeListApi;
import com.altebex.yiyuntong.mvp.contract2.CompanyListContract;

import java.util.List;

/**
 * 关键词搜索公司（经销商）
 */
public class KeywordSearchPresenter<V extends BaseActivity & CompanyListContract.CompanyListView> extends CompanyListContract.CompanyListPresenter {
    private V view;
    private CompanyListContract.CompanyListModel model;

    public KeywordSearchPresenter(V view) {
        this.view = view;
        model = new EyeListApi();
    }

    @Override
    public void searchCompanies(String name) {
        view.showLoading2();
        // The name goes to the model unchanged. On success the result is cast to a list of
        // DmsCompanyInfoData. On failure the indicator is hidden and the model's message is shown
        // as a toast, unlike the tag presenters, which stay silent.
        model.searchCompanies(name, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                view.showCompanies((List<DmsCompanyInfoData>) object);
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading2();
                view.showToast(message);
            }
        });
    }
}
