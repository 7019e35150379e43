/*
 * Edits a single order line for an activity and reports changes to other screens through
 * OrderChangeMessage events on the default EventBus. The OrderDetail and its list position are
 * read from the intent at construction, with the position defaulting to 0. A save posts code 55
 * with the server's result in a Bundle, a delete posts 57 with the position and the OrderDetail
 * passed in, and queryOrderDetail shows a toast and posts 56 with the position as extra; each then
 * finishes the activity. loadOrderDetails only fills the products field that getProducts exposes
 * and does not notify the view.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import android.os.Bundle;

import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.OrderDetail;
import com.altebex.yiyuntong.model.Product;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.OrderDetailContract;
import com.altebex.yiyuntong.mvp.order.OrderItemModel;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

public class OrderDetailPresenter<V extends BaseActivity & OrderDetailContract.View2> extends OrderDetailContract.Presenter {

    private V view;

    private int position;

    /**
     * Read from the intent under OrderDetail's simple class name and exposed by getOrderDetail.
     * The three actions use the OrderDetail passed to them instead.
     */
    private OrderDetail orderDetail;

    /**
     * Null until loadOrderDetails succeeds, so callers of getProducts must handle null.
     */
    private List<Product> products;

    private OrderDetailContract.Model model;

    public OrderDetailPresenter(V view) {
        this.view = view;
        model = new OrderItemModel();
        orderDetail = (OrderDetail) view.getIntent().getSerializableExtra(OrderDetail.class.getSimpleName());
        // 0 if the extra is absent. The value is echoed in the 56 and 57 events.
        position = view.getIntent().getIntExtra("position", 0);
    }

    public List<Product> getProducts() {
        return products;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    @Override
    public void saveOrderDetail(Order order, OrderDetail orderDetail) {
        view.showLoading2();
        model.saveOrderDetail(order, orderDetail, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                OrderChangeMessage message = new OrderChangeMessage(55);
                Bundle bundle = new Bundle();
                // The result must be Serializable or this cast throws. It travels under
                // OrderDetail's simple class name, the same key used to read the intent extra.
                bundle.putSerializable(OrderDetail.class.getSimpleName(), (Serializable) result);
                message.setBundle(bundle);
                EventBus.getDefault().post(message);
                view.finish();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void deleteOrderDetail(Order order, OrderDetail orderDetail) {
        view.showLoading2();
        model.deleteOrderDetail(order, orderDetail, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                // Here orderDetail is the method's parameter, which shadows the field, so the
                // event carries what the caller passed rather than the line read from the intent.
                OrderChangeMessage message = new OrderChangeMessage(57, position, orderDetail);
                EventBus.getDefault().post(message);
                view.finish();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void queryOrderDetail(Order order, OrderDetail orderDetail) {
        view.showLoading2();
        // The model call takes only the OrderDetail.
        model.queryOrderDetail(orderDetail, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showToast("删除成功!");
                OrderChangeMessage message = new OrderChangeMessage(56);
                // For code 56 the position travels through setExtra, while code 57 gets it through
                // the constructor.
                message.setExtra(position);
                EventBus.getDefault().post(message);
                view.finish();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void loadOrderDetails() {
        view.showLoading2();
        model.queryOrderDetails(new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                // Unchecked cast. products is replaced on each success without any view callback,
                // so the view can only read it through getProducts after the load has completed.
                products = (List<Product>) result;
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
            }
        });
    }

}
