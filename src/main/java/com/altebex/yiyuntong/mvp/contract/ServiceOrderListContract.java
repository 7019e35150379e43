/*
 * Declares the service-order list split into three tabs: pending, processing and finished. Each
 * tab has its own load method and its own view method. View2 extends LoadingView, and the
 * presenter extends BaseContract.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract3.BaseContract;
import com.altebex.yiyuntong.mvp.view.LoadingView;

import java.util.List;
import java.util.Map;

public interface ServiceOrderListContract {
    interface View2 extends LoadingView {
        void showPending(List<ServiceOrder> serviceOrders);

        void showProcessing(List<ServiceOrder> serviceOrders);

        void showFinished(List<ServiceOrder> serviceOrders);
    }

    interface Model {
        /**
         * Takes one raw Map filter for all three tabs, so each load method must set in the filter
         * whatever picks its tab.
         */
        void queryServiceOrders(Map filter, Callback2 callback2);
    }

    abstract class Presenter extends BaseContract {
        abstract public void loadPending();

        abstract public void loadProcessing();

        abstract public void loadFinished();
    }
}
