/*
 * Pages through the customer list for a fragment, filtered by the customerType int taken from the
 * fragment's arguments at construction. Three entry points share one pageNumber cursor.
 * loadCustomers requests the current page, loadMoreCustomers the next page, and refreshCustomers
 * page 1 again. Each hands its rows to its own show method on the view. The view is cast to
 * LoadingView to stop the refresh indicator in every callback, and only loadCustomers turns the
 * indicator on itself.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmCustomerListContract;
import com.altebex.yiyuntong.mvp.order.CrmCustomerListModelImpl;
import com.altebex.yiyuntong.mvp.view.LoadingView;

import java.util.List;

public class CustomerListPresenter<V extends BaseFragment & CrmCustomerListContract.View2> extends CrmCustomerListContract.Presenter {

    private V view;

    private CrmCustomerListContract.Model model;

    private int pageNumber = 1;

    private int pageSize = 10;

    private int customerType;

    public CustomerListPresenter(V view) {
        this.view = view;
        model = new CrmCustomerListModelImpl();
        // getArguments() must not be null when the presenter is built. getInt returns 0 if the key
        // is absent.
        customerType = view.getArguments().getInt("customerType");
    }

    @Override
    public void loadCustomers() {
        ((LoadingView) view).setRefreshing(true);
        model.queryCustomers(pageNumber, pageSize, customerType, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                ((LoadingView) view).setRefreshing(false);
                view.showCustomers((List) result);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                ((LoadingView) view).setRefreshing(false);
            }
        });
    }

    @Override
    public void loadMoreCustomers() {
        pageNumber++;
        final int requestedPage = pageNumber;
        model.queryCustomers(pageNumber, pageSize, customerType, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                ((LoadingView) view).setRefreshing(false);
                view.showMoreCustomers((List) result);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                // Steps back only while pageNumber still equals this request's page, so a reset to
                // 1 by refreshCustomers in the meantime is not undone. For example, if page 4
                // fails with the cursor still at 4, it drops to 3.
                if (pageNumber == requestedPage) {
                    pageNumber--;
                }
                ((LoadingView) view).setRefreshing(false);
            }
        });
    }

    @Override
    public void refreshCustomers() {
        pageNumber = 1;
        model.queryCustomers(pageNumber, pageSize, customerType, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                ((LoadingView) view).setRefreshing(false);
                view.showRefreshedCustomers((List) result);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                ((LoadingView) view).setRefreshing(false);
            }
        });
    }

}
