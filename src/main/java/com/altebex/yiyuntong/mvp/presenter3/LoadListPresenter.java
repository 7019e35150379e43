/*
 * Fetches business types through CrmBusinessTypeRemote for an activity view and shows them as a
 * raw list, with the loading indicator up during the request.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.BusinessTypeContract;
import com.altebex.yiyuntong.mvp.order.CrmBusinessTypeRemote;

import java.util.List;

/**
 * LoadList内容
 */
public class LoadListPresenter<V extends BaseActivity & BusinessTypeContract.View2> extends BusinessTypeContract.Presenter {
    private V view;
    private BusinessTypeContract.Model model;

    public LoadListPresenter(V view) {
        this.view = view;
        this.model = new CrmBusinessTypeRemote();
    }

    @Override
    public void loadBusinessTypes() {
        view.showLoading2();
        model.queryBusinessTypes(new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                // The result is passed on as a raw List without a null or empty check.
                view.showBusinessTypes((List) data);
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                // A failure only clears the indicator; no message is shown and the previous list
                // stays on screen.
                view.hideLoading2();
            }
        });
    }
}
