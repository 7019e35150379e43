/*
 * Declares the pieces of a paged customer list: a data source that fetches one page by customer
 * type, a view that receives first, refreshed and appended pages, and a presenter that drives
 * those three loads.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.model.DisCustListItem;

import java.util.List;

/**
 * 客户
 */
public interface CustomerContract {

    interface CustomerDataSource {
        void fetchCustomers(int customerType, int page, int pageSize, Callback2 callback2);
    }

    interface CustomerListView {
        public void onFirstPageLoaded(List<DisCustListItem> customers);

        void onRefreshed(List<DisCustListItem> customers);

        void onMoreLoaded(List<DisCustListItem> customers);
    }

    abstract class CustomerPresenter {
        public abstract void loadFirstPage();

        public abstract void refresh();

        public abstract void loadMore();
    }
}
