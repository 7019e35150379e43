/*
 * Declares the order's detail lines. The model saves, deletes or queries one OrderDetail, or
 * queries all of them, each through a Callback2. The view shows one OrderDetail.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.OrderDetail;
import com.altebex.yiyuntong.mvp.Callback2;

public interface OrderDetailContract {

    interface View2 {

        void showOrderDetail(OrderDetail data);
    }

    interface Model {

        void saveOrderDetail(Order order, OrderDetail orderDetail, Callback2 callback2);

        /**
         * Takes only the OrderDetail, while the presenter's queryOrderDetail also receives the
         * Order.
         */
        void queryOrderDetail(OrderDetail orderDetail, Callback2 callback2);

        void queryOrderDetails(Callback2 callback2);

        void deleteOrderDetail(Order order,OrderDetail orderDetail,Callback2 callback2);

    }

    abstract class Presenter  {

        abstract public void loadOrderDetails();

        abstract public void saveOrderDetail(Order order,OrderDetail orderDetail);

        abstract public void deleteOrderDetail(Order order,OrderDetail orderDetail);

        /**
         * Named like the model method, but it is a presenter action; the view gets its result only
         * through showOrderDetail.
         */
        abstract public void queryOrderDetail(Order order,OrderDetail orderDetail);
    }
}
