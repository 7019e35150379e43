/*
 * Roles for an order list with loading, paging, refresh and search results; the view extends
 * LoadingView.
 */
package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.view.LoadingView;

import java.util.List;
import java.util.Map;

public interface OrderListContract {
    interface OrderListView extends LoadingView {

        void showOrders(List<DMSOrder> orders);

        void appendOrders(List<DMSOrder> orders);

        void showSearchOrders(List<DMSOrder> orders);
    }

    interface OrderListModel {

        /**
         * Takes a raw Map plus a separate keyword, so any filter or paging value other than the
         * keyword travels inside the untyped map.
         */
        void loadOrders(Map params, String keyword, Callback2 callback);
    }

    abstract class OrderListPresenter {

        public abstract void loadOrders();

        public abstract void loadMoreOrders();

        public abstract void refreshOrders();
    }
}
