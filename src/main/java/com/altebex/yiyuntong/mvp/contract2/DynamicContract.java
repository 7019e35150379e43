/*
 * Roles for publishing and deleting dynamics, either standalone or tied to an order. The view
 * declares no methods, and the model returns results only through a Callback2.
 */
package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.DMSDynamic;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.mvp.Callback2;

public interface DynamicContract {
    interface DynamicView {
    }

    interface DynamicModel {
        void publishDynamic(DMSDynamic disCustDynamic, Callback2 callback);

        /**
         * The order is passed as its own argument rather than inside the dynamic.
         */
        void publishOrderDynamic(DMSOrder order, DMSDynamic disCustDynamic, Callback2 callback);

        void deleteDynamic(DMSDynamic disCustDynamic, Callback2 callback);
    }

    abstract class DynamicPresenter {
        public abstract void publishDynamic(DMSDynamic disCustDynamic);

        public abstract void publishOrderDynamic(DMSOrder order, DMSDynamic orderDynamic);

        public abstract void deleteDynamic(DMSDynamic disCustDynamic);
    }
}
