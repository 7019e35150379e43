/*
 * Declares the pieces of the approval-step screen: a view that shows a list of ApprovalRecord
 * together with one SalesOrderStep, a model that saves a step of an Order by step id, and a
 * presenter whose only job is to load the records.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.ApprovalRecord;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.crm_new.SalesOrderStep;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface ApprovalStepContract {

    interface View2 {

        void showRecords(List<ApprovalRecord> data, SalesOrderStep salesOrderStep);
    }

    interface Model {

        /**
         * Returns nothing, so whether the step was saved can only be learned through the
         * Callback2.
         */
        void saveStep(Order order, String stepId, Callback2 callback);
    }

    abstract class Presenter {

        abstract public void loadRecords();
    }
}
