/*
 * Declares saving a Dynamic entry on its own, and saving or deleting one that belongs to an Order.
 * It mirrors DynamicContract but is keyed by Order instead of ServiceOrder.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.Dynamic;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.mvp.Callback2;

public interface OrderDynamicContract {
    interface View2 {
    }

    interface Model {
        void saveDynamic(Dynamic dynamic, Callback2 callback2);

        /**
         * Passes the Order as well, so the model can attach the entry to that order.
         */
        void saveOrderDynamic(Order order, Dynamic dynamic, Callback2 callback2);

        void deleteOrderDynamic(Order order, Dynamic dynamic, Callback2 callback2);
    }

    abstract class Presenter {
        abstract public void saveDynamic(Dynamic dynamic);

        abstract public void saveOrderDynamic(Order order, Dynamic dynamic);

        abstract public void deleteOrderDynamic(Order order, Dynamic dynamic);
    }
}
