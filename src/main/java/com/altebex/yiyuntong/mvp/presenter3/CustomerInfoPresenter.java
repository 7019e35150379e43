/*
 * Loads the option lists and stored data that a customer form needs, and submits new or edited
 * customers, all through CustomerInfoRemote. Every call shows the loading indicator, hides it in
 * both callbacks, and shows the model's message as a toast on failure.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmCustomerContract;
import com.altebex.yiyuntong.mvp.order.CustomerInfoRemote;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.model.crm_new.CRMAddCustomerData;
import com.altebex.yiyuntong.model.crm_new.CRMAllInfoData;

import java.util.List;

/**
 * 客户信息Presenter
 */
public class CustomerInfoPresenter<T extends BaseView & CrmCustomerContract.View2> extends CrmCustomerContract.Presenter {
    private T view;
    private CrmCustomerContract.Model model;

    public CustomerInfoPresenter(T view) {
        this.view = view;
        this.model = new CustomerInfoRemote();
    }

    @Override
    public void loadCustomerInfo() {
        view.showLoading2();
        model.queryCustomerInfo(new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                List sourceBeans = (List) data;
                // A null or empty list leaves the screen untouched: the indicator is hidden but
                // showSources is not called, so any options already shown remain.
                if (sourceBeans != null && !sourceBeans.isEmpty()) {
                    view.showSources(sourceBeans);
                }
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.hideLoading2();
                view.showToast(msg);
            }
        });
    }

    @Override
    public void loadCustomerRanks() {
        view.showLoading2();
        model.queryCustomerRanks(new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                List rankBeans = (List) data;
                // Same rule as the first list: ranks reach the view only when at least one is
                // returned.
                if (null != rankBeans && rankBeans.size() > 0) {
                    view.showRanks(rankBeans);
                }
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.hideLoading2();
                view.showToast(msg);
            }
        });
    }

    @Override
    public void loadCustomerSources(String cid) {
        view.showLoading2();
        // The cid is passed straight to the model; the result is cast to CRMAllInfoData and handed
        // to showCustomerInfo, so any other result type throws ClassCastException.
        model.queryCustomerSources(cid, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                CRMAllInfoData allInfoData = (CRMAllInfoData) data;
                view.showCustomerInfo(allInfoData);
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.hideLoading2();
                view.showToast(msg);
            }
        });
    }

    @Override
    public void addCustomer(String path, CRMAddCustomerData customerData) {
        view.showLoading2();
        model.addCustomer(path, customerData, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                // Example: "/saveCrmCust" gives the save toast and "/updateCrmInfoPrivate" the
                // edit toast; any other path shows no toast but still reaches onSaved.
                switch (path) {
                    case "/saveCrmCust":
                        view.showToast("保存成功");
                        break;
                    case "/updateCrmInfoPrivate":
                        view.showToast("编辑成功");
                        break;
                }
                view.onSaved();
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.hideLoading2();
                view.showToast(msg);
            }
        });
    }
}
