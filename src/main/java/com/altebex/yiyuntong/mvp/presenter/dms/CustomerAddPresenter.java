/*
 * Connects a fragment view to CustRankApi for a customer form. The rank list is fetched and handed
 * to the view. Save and check requests both go through one shared callback. Save and check show a
 * loading indicator that the shared callback hides on either outcome, while the rank load shows
 * none and reports a failure only as a toast.
 */
package com.altebex.yiyuntong.mvp.presenter.dms;

import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.model.DisCustAdd;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.model.crm_new.CrmDtCustRankModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.business.CustRankApi;
import com.altebex.yiyuntong.mvp.contract2.CustomerAddContract;
import com.altebex.yiyuntong.utils.CommonUtils;

import java.util.List;

/**
 * 新增/编辑经销商客户：加载客户等级，保存客户
 */
public class CustomerAddPresenter<V extends BaseFragment & CustomerAddContract.CustomerAddView> extends CustomerAddContract.CustomerAddPresenter {
    private V view;
    private CustomerAddContract.CustomerAddModel model;

    public CustomerAddPresenter(V view) {
        this.view = view;
        // The model is created here rather than passed in, so each presenter instance uses its own
        // CustRankApi.
        model = new CustRankApi();
    }

    @Override
    public void loadCustomerRanks() {
        model.loadCustomerRanks(new Callback2() {
            @Override
            public void onSuccess(Object object) {
                // This is an unchecked cast: the element type is not checked here, so wrong
                // elements fail only where the view reads them.
                view.showCustomerRanks((List<CrmDtCustRankModel>) object);
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.showToast(message);
            }
        });
    }

    @Override
    public void saveCustomer(int type, DisCustAdd disCustAdd) {
        view.showLoading2();
        model.saveCustomer(type, disCustAdd, new SaveCallback());
    }

    @Override
    public void checkCustomer(DisCustAdd disCustAdd) {
        view.showLoading2();
        // checkCustomer reuses SaveCallback, so a passing check also ends in showNoRank, just as a
        // save does.
        model.checkCustomer(disCustAdd, new SaveCallback());
    }

    /**
     * The model hands back the ServerResponse whatever its status; only a successful one closes
     * the form (showNoRank), otherwise its message is shown.
     */
    private class SaveCallback implements Callback2 {
        @Override
        public void onSuccess(Object object) {
            view.hideLoading2();
            ServerResponse response = (ServerResponse) object;
            if (CommonUtils.isSuccess(response)) {
                view.showNoRank();
            } else {
                view.showToast(response.getMsg());
            }
        }

        @Override
        public void onFailure(Exception e, String message) {
            view.hideLoading2();
            view.showToast(message);
        }
    }
}
