/*
 * Declares auditing a ServiceOrder. The model can submit, audit with a ServiceOrderAuditor, reject
 * or cancel with text, and query an order by id, each through a Callback2. The view gets onAudited
 * with the resulting order.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.model.ServiceOrderAuditor;
import com.altebex.yiyuntong.mvp.Callback2;

public interface ServiceOrderAuditContract {
    interface View2 {
        /**
         * Receives a ServiceOrder, which lets the view redraw from the order it is given.
         */
        void onAudited(ServiceOrder serviceOrder);
    }

    interface Model {
        void auditOrder(ServiceOrder serviceOrder, ServiceOrderAuditor auditor, Callback2 callback2);

        void submitOrder(ServiceOrder serviceOrder, Callback2 callback2);

        void rejectOrder(ServiceOrder serviceOrder, String reason, Callback2 callback2);

        /**
         * The presenter has no method that takes an id, so loadOrders has to supply one from its
         * own state.
         */
        void queryOrderById(String id, Callback2 callback2);

        void cancelOrder(ServiceOrder serviceOrder, String content, Callback2 callback2);
    }

    abstract class Presenter {
        abstract public void loadOrders();

        abstract public void submitOrder(ServiceOrder serviceOrder);

        abstract public void auditOrder(ServiceOrder serviceOrder, ServiceOrderAuditor auditor);

        abstract public void rejectOrder(ServiceOrder serviceOrder, String reason);

        abstract public void cancelOrder(ServiceOrder serviceOrder, String content);
    }
}
