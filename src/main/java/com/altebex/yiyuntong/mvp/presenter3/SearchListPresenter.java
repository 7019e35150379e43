/*
 * Fetches order lists through UserOrderListRemote for an activity view, either unfiltered or by
 * keyword, and passes each result to showOrders as a raw list.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.OrderListContract;
import com.altebex.yiyuntong.mvp.order.UserOrderListRemote;

import java.util.List;

/**
 * Search内容
 */
public class SearchListPresenter<V extends BaseActivity & OrderListContract.View2> extends OrderListContract.Presenter {
    private V view;
    private OrderListContract.Model model;

    public SearchListPresenter(V view) {
        this.view = view;
        this.model = new UserOrderListRemote();
    }

    @Override
    public void loadOrders() {
        view.showLoading2();
        // The no-argument load is the keyword load with an empty string, plus the loading
        // indicator.
        model.queryOrders("", new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                view.showOrders((List) data);
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void loadOrders(String keyword) {
        // This overload hides the indicator on both outcomes without having shown it, and failures
        // show no message.
        model.queryOrders(keyword, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                view.showOrders((List) data);
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.hideLoading2();
            }
        });
    }
}
