/*
 * Roles for an order together with its attachments. The model loads, saves or deletes orders by
 * object or by number, and uploads, pages and deletes attachments. The presenter also updates,
 * saves and confirms order remarks. The view shows the order and sets or appends attachments.
 */
package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.mvp.Callback2;

import java.io.File;
import java.util.List;

public interface OrderAttachmentContract {
    interface OrderAttachmentModel {
        void loadOrderByNo(String orderNo, Callback2 callback);

        void loadOrder(DMSOrder order, Callback2 callback);

        /**
         * Takes only a page, not an order, so the implementation must already know which order's
         * attachments are being paged.
         */
        void loadAttachmentPage(int page, Callback2 callback);

        void saveOrder(DMSOrder order, Callback2 callback);

        void uploadFiles(List<File> files, Callback2 callback);

        void deleteOrderByNo(String orderNo, Callback2 callback);

        void deleteAttachments(List<Attachment> attachmentList, Callback2 callback);
    }

    interface OrderAttachmentView {
        void showOrder(DMSOrder dmsOrder);

        void showAttachments(List<Attachment> data);

        void appendAttachments(List<Attachment> data);
    }

    abstract class OrderAttachmentPresenter {
        public abstract void onStart();

        public abstract void loadOrder(DMSOrder dmsOrder);

        public abstract void updateOrderRemark(DMSOrder dmsOrder, String text);

        public abstract void saveOrderRemark(DMSOrder dmsOrder, String remark);

        public abstract void uploadFiles(List<File> files);

        public abstract void deleteAttachments(List<Attachment> attachmentList);

        /**
         * Like saveOrderRemark, takes the remark as a separate string rather than reading it from
         * the order.
         */
        public abstract void confirmOrder(DMSOrder order, String remark);

        public abstract void saveOrder(DMSOrder order);
    }
}
