/*
 * Runs three write actions on dynamics through an OrderDynamicRemote model: saving or deleting one
 * tied to an order, and saving a standalone one. Each request shows the activity's loading
 * indicator first and hides it in both callbacks. A failure therefore only dismisses the spinner
 * and keeps the screen open. On success each path shows a toast and closes the activity, then
 * broadcasts the result on the default EventBus.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.sdk.event.DynamicChangedMessage;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.Dynamic;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.mvp.RequestCallback;
import com.altebex.yiyuntong.mvp.contract.OrderDynamicContract;
import com.altebex.yiyuntong.mvp.order.OrderDynamicRemote;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

/**
 * Each successful action closes the activity and then posts a DynamicChangedMessage carrying the server
 * result. That result must be Serializable, or the cast throws ClassCastException.
 */
public class OrderDynamicPresenter<V extends BaseActivity & OrderDynamicContract.View2>
        extends OrderDynamicContract.Presenter {
    private V activity;
    private OrderDynamicContract.Model model;

    public OrderDynamicPresenter(V activity) {
        this.activity = activity;
        model = new OrderDynamicRemote();
    }

    @Override
    public void saveOrderDynamic(Order order, Dynamic dynamic) {
        activity.showLoading2();
        model.saveOrderDynamic(order, dynamic, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                activity.hideLoading2();
                activity.showToast("添加成功!");
                activity.finish();
                // Both order-bound actions post code 2, while saveDynamic posts 50, so a
                // subscriber that switches on the code sees the standalone save under a different
                // value.
                DynamicChangedMessage pm = new DynamicChangedMessage(2, (Serializable) o);
                EventBus.getDefault().post(pm);
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                activity.hideLoading2();
            }
        });
    }

    @Override
    public void deleteOrderDynamic(Order order, Dynamic dynamic) {
        activity.showLoading2();
        // Deletion uses the same success path as the order-bound save, including the code 2 event.
        model.deleteOrderDynamic(order, dynamic, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                activity.hideLoading2();
                activity.showToast("修改成功!");
                activity.finish();
                DynamicChangedMessage pm = new DynamicChangedMessage(2, (Serializable) o);
                EventBus.getDefault().post(pm);
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                activity.hideLoading2();
            }
        });
    }

    @Override
    public void saveDynamic(Dynamic dynamic) {
        activity.showLoading2();
        model.saveDynamic(dynamic, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                activity.hideLoading2();
                activity.showToast("删除成功!");
                activity.finish();
                DynamicChangedMessage pm = new DynamicChangedMessage(50, (Serializable) o);
                EventBus.getDefault().post(pm);
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                activity.hideLoading2();

            }
        });
    }
}
