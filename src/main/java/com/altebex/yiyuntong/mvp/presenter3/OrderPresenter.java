/*
 * Sends an order built on an activity screen to the server through OrderSaveApi and closes the
 * screen when the server accepts it.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.OrderContract;
import com.altebex.yiyuntong.mvp.order.OrderSaveApi;

import org.greenrobot.eventbus.EventBus;

public class OrderPresenter<V extends BaseActivity & OrderContract.View2>
        extends OrderContract.Presenter {

    private V view;
    private OrderContract.Model model;

    public OrderPresenter(V view) {
        // Unlike the other presenters here, this one also passes the view to the contract's
        // Presenter constructor, and it still keeps the view in a field of its own.
        super(view);

        this.view = view;
        model = new OrderSaveApi();
    }

    @Override
    public void loadOrder(Order order) {
        view.showLoading2();
        model.loadOrder(order, new Callback2() {

            // OrderChangeMessage(0) is posted before finish so subscribers learn of the new order. On
            // failure loading is dismissed and the error message is shown.
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showToast("创建成功!");
                EventBus.getDefault().post(new OrderChangeMessage(0));
                view.finish();
            }

            @Override
            public void onFailure(Exception ex, String errorMsg) {
                view.hideLoading2();
                view.showToast(errorMsg);
            }
        });

    }

}
