/*
 * Declares saving a Dynamic entry on its own, and saving or deleting one that belongs to a
 * ServiceOrder. The view declares nothing, so results reach callers only through each model call's
 * Callback2.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.Dynamic;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.mvp.Callback2;

public interface DynamicContract {
    interface View2 {
    }

    interface Model {
        void saveDynamic(Dynamic dynamic, Callback2 callback2);

        /**
         * Both the order and the entry are passed, so the model can link the entry to that
         * ServiceOrder.
         */
        void saveOrderDynamic(ServiceOrder serviceOrder, Dynamic dynamic, Callback2 callback2);

        void deleteOrderDynamic(ServiceOrder serviceOrder, Dynamic dynamic, Callback2 callback2);
    }

    abstract class Presenter {
        abstract public void saveDynamic(Dynamic dynamic);

        abstract public void saveOrderDynamic(ServiceOrder serviceOrder, Dynamic dynamic);

        abstract public void deleteOrderDynamic(ServiceOrder serviceOrder, Dynamic dynamic);
    }
}
