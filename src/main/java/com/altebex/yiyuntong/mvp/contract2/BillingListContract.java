/*
 * Paged billing list roles: the presenter loads the first or next page, the model fetches by page
 * and page size, and the view, which extends LoadingView, sets or appends billings.
 */
package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.Billing;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.view.LoadingView;

import java.util.List;

public interface BillingListContract {
    interface BillingListView extends LoadingView {
        void showBillingList(List<Billing> datas);

        void appendBillingList(List<Billing> datas);
    }

    interface BillingListModel {
        void loadBillings(int page, int pageSize, Callback2 callback);
    }

    abstract class BillingListPresenter {
        public abstract void loadFirstPage();

        public abstract void loadNextPage();
    }
}
