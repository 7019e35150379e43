/*
 * Declares the customer list with three ways to load it: first load, load more and refresh. Each
 * way has its own view method, so the view can tell replacing, appending and refreshing apart.
 * View2 also extends LoadingView, so an implementer must provide that interface's methods as well.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.view.LoadingView;

import java.util.List;

public interface CrmCustomerListContract {
    interface View2 extends LoadingView {
        void showCustomers(List<CRMCustomerData> data);

        void showMoreCustomers(List<CRMCustomerData> data);

        void showRefreshedCustomers(List<CRMCustomerData> data);
    }

    interface Model {
        /**
         * Needs page, size and type, while none of the presenter methods take arguments, so the
         * presenter must track the current page and the type itself.
         */
        void queryCustomers(int page, int size, int type, Callback2 callback2);
    }

    abstract class Presenter {
        abstract public void loadCustomers();

        abstract public void loadMoreCustomers();

        abstract public void refreshCustomers();
    }
}
