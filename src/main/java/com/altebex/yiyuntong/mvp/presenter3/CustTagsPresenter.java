/*
 * Loads and saves the tags of one customer, whose id is read once from the intent extra
 * "customerId" when the presenter is built. Both actions show the loading indicator, call
 * CustomerTagListModelImpl and hide the indicator again in either callback. A successful save
 * posts RefreshEvent(0) and shows a toast but leaves the activity open. Failures only hide the
 * indicator.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.sdk.event.common.RefreshEvent;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.crm_new.CrmCustomerTagData;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmCustomerTagContract;
import com.altebex.yiyuntong.mvp.order.CustomerTagListModelImpl;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CustTagsPresenter<V extends BaseActivity & CrmCustomerTagContract.View2> extends CrmCustomerTagContract.Presenter {

    private V view;

    private CrmCustomerTagContract.Model model;

    /**
     * Defaults to 0 when the intent has no customerId extra, and that 0 is then sent to queryTags
     * as it is.
     */
    private long customerId;

    public CustTagsPresenter(V view) {
        this.view = view;
        model = new CustomerTagListModelImpl();
        customerId = view.getIntent().getLongExtra("customerId", 0);
    }

    @Override
    public void loadTags() {
        view.showLoading2();
        model.queryTags(customerId, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                // The cast checks only that the result is a List. Elements of another type fail
                // later, at the point where they are read as CrmCustomerTagData.
                view.showTags((List<CrmCustomerTagData>) result);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
            }

        });
    }

    @Override
    public void saveTags(List<CrmCustomerTagData> tags) {
        view.showLoading2();
        model.saveTags(tags, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                EventBus.getDefault().post(new RefreshEvent(0));
                view.showToast("保存成功!");
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
            }
        });
    }

}
