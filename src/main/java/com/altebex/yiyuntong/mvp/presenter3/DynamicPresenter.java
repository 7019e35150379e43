/*
 * Saves and deletes dynamics through ServiceOrderDynamicApi for an activity. On success every
 * operation hides loading, shows a toast, finishes the activity and posts a DynamicChangedMessage
 * carrying the server result. The two service-order operations post code 2, and saveDynamic posts
 * code 50. On failure only the loading indicator is hidden, so the activity stays open and no
 * message is shown.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.sdk.event.DynamicChangedMessage;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.Dynamic;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.DynamicContract;
import com.altebex.yiyuntong.mvp.order.ServiceOrderDynamicApi;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class DynamicPresenter<V extends BaseActivity & DynamicContract.View2>
        extends DynamicContract.Presenter {
    private V view;
    private DynamicContract.Model model;

    public DynamicPresenter(V view) {
        this.view = view;
        model = new ServiceOrderDynamicApi();
    }

    @Override
    public void saveOrderDynamic(ServiceOrder order, Dynamic dynamic) {
        view.showLoading2();
        model.saveOrderDynamic(order, dynamic, new Callback2() {

            // The result is posted as DynamicChangedMessage code 2 after the activity is finished. It
            // must be Serializable, or the cast throws.
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showToast("添加成功!");
                view.finish();
                EventBus.getDefault().post(new DynamicChangedMessage(2, (Serializable) result));
            }

            @Override
            public void onFailure(Exception ex, String errorMsg) {
                view.hideLoading2();
            }
        });
    }

    /**
     * Same flow and message code as saveOrderDynamic, so subscribers cannot tell a save from a
     * delete of an order dynamic by the code alone.
     */
    @Override
    public void deleteOrderDynamic(ServiceOrder order, Dynamic dynamic) {
        view.showLoading2();
        model.deleteOrderDynamic(order, dynamic, new Callback2() {

            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showToast("修改成功!");
                view.finish();
                EventBus.getDefault().post(new DynamicChangedMessage(2, (Serializable) result));
            }

            @Override
            public void onFailure(Exception ex, String errorMsg) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void saveDynamic(Dynamic dynamic) {
        view.showLoading2();
        model.saveDynamic(dynamic, new Callback2() {

            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showToast("删除成功!");
                view.finish();
                // Code 50 sets this message apart from the order-dynamic messages, which use 2.
                // The result must be Serializable here as well.
                EventBus.getDefault().post(new DynamicChangedMessage(50, (Serializable) result));
            }

            @Override
            public void onFailure(Exception ex, String errorMsg) {
                view.hideLoading2();
            }
        });
    }
}
