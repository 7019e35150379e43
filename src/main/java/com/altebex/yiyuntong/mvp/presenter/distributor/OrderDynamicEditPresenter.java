/*
 * Presenter for adding, editing and deleting an order update. Each method shows loading2 and
 * passes the model a FinishCallback that carries that method's success text. On success the
 * activity hides loading, toasts the text and closes itself. On failure it hides loading and
 * toasts the server message, leaving the page open so the user can retry.
 */
package com.altebex.yiyuntong.mvp.presenter.distributor;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.DMSDynamic;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.business.OrderDynamicApi;
import com.altebex.yiyuntong.mvp.contract2.DynamicContract;

/**
 * 订单动态：新增、修改、删除，成功后关闭页面
 */
public class OrderDynamicEditPresenter<V extends BaseActivity & DynamicContract.DynamicView> extends DynamicContract.DynamicPresenter {
    private V view;
    /**
     * Always an OrderDynamicApi, created in the constructor.
     */
    private DynamicContract.DynamicModel model;

    public OrderDynamicEditPresenter(V view) {
        this.view = view;
        model = new OrderDynamicApi();
    }

    @Override
    public void publishDynamic(DMSDynamic disCustDynamic) {
        view.showLoading2();
        model.publishDynamic(disCustDynamic, new FinishCallback("修改成功!"));
    }

    @Override
    public void publishOrderDynamic(DMSOrder order, DMSDynamic orderDynamic) {
        view.showLoading2();
        model.publishOrderDynamic(order, orderDynamic, new FinishCallback("添加成功!"));
    }

    @Override
    public void deleteDynamic(DMSDynamic disCustDynamic) {
        view.showLoading2();
        model.deleteDynamic(disCustDynamic, new FinishCallback("删除成功!"));
    }

    /**
     * An inner, non-static class so that it can reach the view field. The result object is
     * ignored.
     */
    private class FinishCallback implements Callback2 {
        private final String tip;

        FinishCallback(String tip) {
            this.tip = tip;
        }

        @Override
        public void onSuccess(Object object) {
            view.hideLoading2();
            view.showToast(tip);
            // finish comes after the toast, so the message is queued before the page closes.
            view.finish();
        }

        @Override
        public void onFailure(Exception e, String message) {
            view.hideLoading2();
            view.showToast(message);
        }
    }
}
