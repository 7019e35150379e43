/*
 * Declares customer search with paging. The view is told when a search starts, then receives a
 * first page of results and any further pages. The model also records a picked search result as a
 * saved item.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.crm_new.CrmSearchCustomerData;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface CrmSearchContract {


    interface View2 {

        /**
         * Lets the view react, for example by clearing old results, before the first page comes
         * back.
         */
        void onSearchStart();

        void showResults(List<CrmSearchCustomerData> data);

        void showMoreResults(List<CrmSearchCustomerData> current);
    }

    interface Model {
        /**
         * Pages by an offset named before and a count named length rather than by a page number.
         * The presenter passes only dimension and type, so the implementing presenter must track
         * the offset.
         */
        void searchCustomers(int before, int length, String dimension, int type, Callback2 callback2);

        void saveSearchItem(CrmSearchCustomerData data, int customerNo, String dimension, String optTime, Callback2 callback2);
    }

    abstract class Presenter {
        abstract public void saveSearchItem(CrmSearchCustomerData data, int customerNo, String dimension, String optTime);

        abstract public void searchCustomers(String dimension, int type);


        abstract public void loadMoreCustomers(String dimension, int type);
    }
}
