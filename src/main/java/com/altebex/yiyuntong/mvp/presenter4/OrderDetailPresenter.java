/*
 * Presenter that saves, submits and cancels an order on a BaseActivity implementing
 * OrderContractView, backed by an OrderProductRepository. Each success path hides the indicator,
 * posts an OrderEvent on the default EventBus and then finishes the activity. saveOrder posts code
 * 55, submitOrder 57 and cancelOrder 56. The list position read from the intent in the constructor
 * travels with the submit and cancel events.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import android.os.Bundle;

import com.altebex.sdk.event.model.OrderEvent;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DMSOrderDetail;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.business.OrderProductRepository;
import com.altebex.yiyuntong.mvp.contract2.OrderContract;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

/**
 * <pre>
 *  文件说明：保存，提交，取消
 * </pre>
 */
public class OrderDetailPresenter<V extends BaseActivity & OrderContract.OrderContractView> extends OrderContract.OrderContractPresenter {
    private V view;
    private OrderContract.OrderContractModel model;
    /**
     * Row position from the intent's "position" extra, which defaults to 0 when missing. It is
     * fixed once the presenter is built.
     */
    private int position;

    public OrderDetailPresenter(V view) {
        this.view = view;
        model = new OrderProductRepository() ;
        position = view.getIntent().getIntExtra("position", 0);
    }

    /**
     * Nothing is loaded at start; all work begins from the three order actions.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void saveOrder(DMSOrder order, final DMSOrderDetail detail) {
        model.createOrder(order, detail, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                OrderEvent event = new OrderEvent(55);
                Bundle bundle = new Bundle() ;
                // The model result is stored in a Bundle under DMSOrderDetail's simple class name.
                // It must be Serializable or the cast throws.
                bundle.putSerializable(DMSOrderDetail.class.getSimpleName(), (Serializable) object);
                event.setBundle(bundle);
                EventBus.getDefault().post(event);
                view.finish();
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void submitOrder(DMSOrder order,final DMSOrderDetail detail ) {
        view.showLoading2();
        model.updateOrder(order,detail,new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                // The event carries the stored position and the detail passed in, not the model's
                // result.
                OrderEvent event = new OrderEvent(57, position, detail) ;
                EventBus.getDefault().post(event);
                view.finish();
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void cancelOrder(DMSOrder order, DMSOrderDetail detail) {
        view.showLoading2();
        model.loadOrderDetail(detail, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                OrderEvent event = new OrderEvent(56);
                // Cancel attaches the position through setExtra rather than through the
                // constructor that submit uses.
                event.setExtra(position);
                EventBus.getDefault().post(event);
                view.finish();
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading2();
            }
        });
    }

}
