/*
 * Declares the whole life of an order on the edit screen. The model queries an order by id, saves
 * it with attachment flow lists and detail lines, uploads files, submits it, audits it with an
 * OrderAuditor, rejects it and cancels it with a reason. Each model call reports through a
 * Callback2. The presenter extends BaseContract and adds saveAndAuditOrder, which joins saving and
 * auditing in one call. The view shows the Order and its attachments.
 */
package com.altebex.yiyuntong.mvp.contract;

import androidx.annotation.Size;

import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.OrderAuditor;
import com.altebex.yiyuntong.model.OrderDetail;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract3.BaseContract;

import java.io.File;
import java.util.List;

public interface OrderEditContract {

    interface View2 {
        void showOrder(Order order);

        void showAttachments(List<Attachment> data);

    }

    interface Model {

        void auditOrder(Order order, OrderAuditor auditor, Callback2 callback2);

        void submitOrder(Order order, Callback2 callback2);

        /**
         * The reason is a free string that nothing here checks.
         */
        void rejectOrder(Order order, String reason, Callback2 callback2);

        void saveOrder(Order order, @Size(value = 4) List<List<Integer>> flow, List<OrderDetail> orderDetails, Callback2 callback2);

        void queryOrder(String id, Callback2 callback2);

        void uploadFiles(List<File> file, Callback2 callback2);

        void cancelOrder(Order order, String reason, Callback2 callback2);

    }

    abstract class Presenter extends BaseContract {

        /**
         * Takes no id, though queryOrder needs one, so the presenter must already hold the order
         * id.
         */
        abstract public void loadOrder();
        abstract public void uploadFiles(List<File> file);

        /**
         * A presenter method with the same name as the view method, so it can hand an Order
         * straight to the view without going through the model.
         */
        abstract public void showOrder(Order order);

        abstract public void saveOrder(Order order, @Size(value = 4) List<List<Integer>> flow, List<OrderDetail> orderDetails);

        abstract public void saveAndAuditOrder(Order order, @Size(value = 3) List<List<Integer>> attachment, List<OrderDetail> orderDetails, OrderAuditor auditor);

        abstract public void auditOrder(Order order, OrderAuditor auditor);

        abstract public void rejectOrder(Order order, String reason);

        abstract public void cancelOrder(Order order, String reason);
    }

}
