/*
 * Declares keyword filtering of customers with paging: a first search replaces the view's list
 * through showFilteredCustomers, and loading more appends through showMoreFilteredCustomers.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface CrmCustomerFilterContract {


    interface View2 {
        void showFilteredCustomers(List<CRMCustomerData> data);

        void showMoreFilteredCustomers(List<CRMCustomerData> data);
    }

    interface Model {
        /**
         * The model pages by page and size, but the presenter methods take only the keyword, so
         * the page position has to be kept by the implementing presenter.
         */
        void filterCustomers(int page, int size, String keyword, Callback2 callback2);
    }

    abstract class Presenter {


        abstract public void filterCustomers(String keyword);

        abstract public void loadMoreFiltered(String keyword);

    }
}
