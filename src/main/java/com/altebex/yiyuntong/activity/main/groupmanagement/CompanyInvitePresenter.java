package com.altebex.yiyuntong.activity.main.groupmanagement;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.ContactContract;
import com.altebex.yiyuntong.mvp.group.InviteModel;

import java.util.List;

/**
 * searchContacts searches companies and loadContacts sends an invitation for one company. Both go
 * through InviteModel.
 */
public class CompanyInvitePresenter<V extends BaseActivity & ContactContract.View2> extends ContactContract.Presenter {

    private V activity;
    private ContactContract.Model model;

    public CompanyInvitePresenter(V activity) {
        this.activity = activity;
        model = new InviteModel();
    }

    @Override
    public void searchContacts(String keyword) {
        // The loading view is shown before the call and hidden in both the success and the failure
        // callback.
        activity.showLoading2();
        model.searchCompanies(keyword, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                activity.hideLoading2();
                // The result is passed on as a raw List of companies.
                activity.showCompanyContacts((List) data);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                // A failure only hides the loading view; no message is shown.
                activity.hideLoading2();
            }
        });
    }

    @Override
    public void loadContacts(Company company) {
        activity.showLoading2();
        model.inviteCompany(company, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                activity.showToast("发送邀请成功");
                activity.hideLoading2();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                activity.hideLoading2();
                activity.showToast(msg);
            }
        });
    }

}
