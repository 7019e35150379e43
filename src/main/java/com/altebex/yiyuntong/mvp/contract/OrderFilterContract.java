/*
 * Declares the filtered order list. The first load, load more and refresh each have their own view
 * method. View2 also extends LoadingView and is told when the map type changes. The presenter
 * extends BaseContract.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract3.BaseContract;
import com.altebex.yiyuntong.mvp.view.LoadingView;

import java.util.List;
import java.util.Map;

public interface OrderFilterContract {

    interface View2 extends LoadingView {
        void showOrders(List<Order> data);

        void showMoreOrders(List<Order> data);

        void showRefreshedOrders(List<Order> data);

        /**
         * Carries no data, so the view has to read the new map type from somewhere else.
         */
        void onMapTypeChanged();
    }

    interface Model {

        /**
         * The filter is a raw Map with no key or value types, so its entries are not checked when
         * compiled; status is passed alongside it.
         */
        void filterOrders(Map filter, String status, Callback2 callback2);
    }

    abstract class Presenter extends BaseContract {
        abstract public void loadOrders();

        abstract public void loadMoreOrders();

        abstract public void refreshOrders();
    }

}
