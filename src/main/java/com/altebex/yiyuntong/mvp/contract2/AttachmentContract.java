/*
 * MVP roles for an order's attachments. The presenter loads, uploads and deletes them, and each
 * action has a model method that reports through a Callback2. The view can either set or append
 * the shown list.
 */
package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.mvp.Callback2;

import java.io.File;
import java.util.List;

public interface AttachmentContract {
    interface AttachmentModel {
        void loadOrderAttachments(DMSOrder order, Callback2 callback);

        /**
         * Uploads take raw Files, while deletes take Attachment models.
         */
        void uploadAttachments(List<File> files, Callback2 callback);

        void deleteAttachments(List<Attachment> attachments, Callback2 callback);
    }

    interface AttachmentView {
        void showAttachments(List<Attachment> data);

        void appendAttachments(List<Attachment> data);
    }

    abstract class AttachmentPresenter {
        public abstract void loadOrderAttachments(DMSOrder dmsOrder);

        public abstract void uploadAttachments(List<File> attachments);

        public abstract void deleteAttachments(List<Attachment> attachmentList);
    }
}
