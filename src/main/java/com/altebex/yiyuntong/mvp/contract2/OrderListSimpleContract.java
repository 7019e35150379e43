/*
 * Simple order list roles: the presenter loads or searches by keyword, the model loads by page,
 * size and keyword through a callback, and the view sets or appends orders.
 */
package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

/**
 * 订单列表
 */
public interface OrderListSimpleContract {
    interface OrderListSimpleView {
        void showOrders(List<DMSOrder> data);

        void appendOrders(List<DMSOrder> data);
    }

    interface OrderListSimpleModel {
        void loadOrders(int page, int size, String keyword, Callback2 callback);
    }

    abstract class OrderListSimplePresenter {
        /**
         * 加载订单列表
         */
        public abstract void loadOrders();

        /**
         * 搜索订单
         *
         * @param keyword 关键字
         */
        public abstract void searchOrders(String keyword);
    }
}
