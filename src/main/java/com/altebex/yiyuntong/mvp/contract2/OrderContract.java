/*
 * Roles for creating or editing an order with its detail. The model loads options and the detail
 * and creates or updates orders. The presenter starts, cancels, submits or saves. The view is
 * empty.
 */
package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DMSOrderDetail;
import com.altebex.yiyuntong.mvp.Callback2;

public interface OrderContract {
    interface OrderContractView {
    }

    interface OrderContractModel {
        void loadOrderOptions(Callback2 callback);

        void loadOrderDetail(DMSOrderDetail detail, Callback2 callback);

        /**
         * Create and update both take the order and its detail together.
         */
        void updateOrder(DMSOrder order, DMSOrderDetail detail, Callback2 callback);

        void createOrder(DMSOrder order, DMSOrderDetail detail, Callback2 callback);
    }

    abstract class OrderContractPresenter {
        public abstract void onStart();

        public abstract void cancelOrder(DMSOrder order, DMSOrderDetail detail);

        public abstract void submitOrder(DMSOrder order, DMSOrderDetail detail);

        public abstract void saveOrder(DMSOrder order, DMSOrderDetail detail);
    }
}
