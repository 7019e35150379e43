/*
 * Declares order attachments. Files are uploaded as a list, the attachment layout is saved or
 * submitted with the order and its OrderDetail lines, and attachments are queried by order id. The
 * view shows either the whole Order or just its Attachment list.
 */
package com.altebex.yiyuntong.mvp.contract;

import androidx.annotation.Size;

import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.OrderDetail;
import com.altebex.yiyuntong.mvp.Callback2;

import java.io.File;
import java.util.List;

public interface OrderAttachmentContract {

    interface View2 {

        void showOrderAttachments(Order order);

        void showAttachments(List<Attachment> data);
    }

    interface Model {

        void uploadAttachments(List<File> data, Callback2 callback2);

        void saveOrderAttachments(Order order, @Size(3) List<List<Integer>> flow, List<OrderDetail> details, Callback2 callback2);

        void queryAttachments(String orderId, Callback2 callback2);

        void submitAttachments(Order order, @Size(4) List<List<Integer>> flow, List<OrderDetail> details, Callback2 callback2);
    }

    abstract class Presenter {

        abstract public void uploadAttachments(List<File> data);

        abstract public void saveOrderAttachments(Order order, @Size(3) List<List<Integer>> flow, List<OrderDetail> orderDetails);


        abstract public void loadAttachments(String orderId);

    }
}
