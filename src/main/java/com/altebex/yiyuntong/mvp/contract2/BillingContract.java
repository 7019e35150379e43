/*
 * MVP roles for a single billing record. The presenter saves and deletes it and uploads files with
 * a remark. The model can also load a paged billing list. The view shows the billing and its
 * attachments along with remarks.
 */
package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.Billing;
import com.altebex.yiyuntong.mvp.Callback2;

import java.io.File;
import java.util.List;

public interface BillingContract {
    interface BillingView {
        /**
         * 展示账单
         *
         * @param billing 账单
         */
        void showBilling(Billing billing);

        void showAttachments(List<Attachment> attachments, String remarks);
    }

    interface BillingModel {
        void saveBilling(Billing billing, Callback2 callback);

        void loadBillingList(int page, Callback2 callback2);

        void uploadBillingFiles(List<File> files, Callback2 callback);

        void deleteBilling(Billing billing, Callback2 callback);
    }

    abstract class BillingPresenter {
        public abstract void onStart();

        /**
         * Takes a remark alongside the files, while the model's uploadBillingFiles takes files
         * only.
         */
        public abstract void uploadFiles(List<File> files, String remark);

        public abstract void saveBilling(Billing billing);

        public abstract void deleteBilling(Billing billing);
    }
}
