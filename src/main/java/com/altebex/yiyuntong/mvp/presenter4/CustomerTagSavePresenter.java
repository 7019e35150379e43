/*
 * Loads the tags of the customer whose id comes from the launch intent, and saves the list the
 * user arranged, through CustomerTagOrderApi. Both calls show the loading indicator and hide it in
 * either callback. Failures show nothing.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.DMSCustomerTag;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.business.CustomerTagOrderApi;
import com.altebex.yiyuntong.mvp.contract2.CustomerTagListContract;

import java.util.List;

/**
 * 客户标签（经销商）：加载客户的标签，保存其顺序
 */
public class CustomerTagSavePresenter<V extends BaseActivity & CustomerTagListContract.CustomerTagListView> extends CustomerTagListContract.CustomerTagListPresenter {
    private V view;
    private CustomerTagListContract.CustomerTagListModel model;
    /**
     * Taken from the "customerId" Intent extra; 0 when it is absent.
     */
    private long customerId;

    public CustomerTagSavePresenter(V view) {
        this.view = view;
        model = new CustomerTagOrderApi();
        customerId = view.getIntent().getLongExtra("customerId", 0);
    }

    @Override
    public void loadTags() {
        view.showLoading2();
        model.loadTags(customerId, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                // The success result is cast to a list of DMSCustomerTag for the view.
                view.showTags((List<DMSCustomerTag>) object);
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void saveTags(List<DMSCustomerTag> data) {
        view.showLoading2();
        // The list is sent as given, so its element order is what the model receives. The screen
        // closes only after the save succeeds, and a failed save keeps it open for another try.
        model.saveTags(data, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                view.showToast("保存成功!");
                view.finish();
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading2();
            }
        });
    }
}
