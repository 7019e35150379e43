/*
 * Roles for an order's approval records: the presenter loads records without arguments, the model
 * submits an approval with remarks through a callback, and the view lists the records.
 */
package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.DMSApprovalRecord;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface ApprovalRecordContract {
    interface ApprovalRecordView {
        void showApprovalRecords(List<DMSApprovalRecord> records);
    }

    interface ApprovalRecordModel {
        void submitApproval(DMSOrder order, String remarks, Callback2 callback);
    }

    abstract class ApprovalRecordPresenter {
        public abstract void loadApprovalRecords();
    }
}
