/*
 * Declares the order list, loaded either with no name or filtered by name.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface OrderListContract {

    interface View2 {
        void showOrders(List<Order> data);
    }

    interface Model {

        void queryOrders(String name, Callback2 callback);
    }

    abstract class Presenter {

        abstract public void loadOrders();

        /**
         * Overloads loadOrders. Only this form takes the name that queryOrders needs, so the
         * no-argument form has to choose the name itself.
         */
        abstract public void loadOrders(String name);
    }

}
