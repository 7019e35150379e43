/*
 * Drives a customer list fragment by keeping the current page number and asking
 * CustomerDataSourceImpl for pages of the type found in the fragment's arguments. Each result goes
 * to the matching view callback. refresh resets to page 1, and loadMore advances the page before
 * fetching.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public class CustomerListPresenter<V extends BaseFragment & CustomerContract.CustomerListView> extends CustomerContract.CustomerPresenter {

    private V view;
    private CustomerContract.CustomerDataSource dataSource;
    private int page = 1;
    private int pageSize = 10;
    private int customerType;

    public CustomerListPresenter(V view) {
        this.view = view;
        dataSource = new CustomerDataSourceImpl();
        // getArguments() must be non-null and hold an int under customerType; a missing key reads
        // as 0.
        customerType = view.getArguments().getInt("customerType");
    }

    @Override
    public void loadFirstPage() {
        dataSource.fetchCustomers(customerType, page, pageSize, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                List<DisCustListItem> customers = (List<DisCustListItem>) object;
                view.onFirstPageLoaded(customers);
            }

            @Override
            public void onFailure(Exception e, String message) {

            }
        });
    }

    @Override
    public void refresh() {
        page =1;
        dataSource.fetchCustomers(customerType, page, pageSize, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                List<DisCustListItem> customers = (List<DisCustListItem>) object;
                view.onRefreshed(customers);
            }

            @Override
            public void onFailure(Exception e, String message) {

            }
        });
    }

    @Override
    public void loadMore() {
        // The page is advanced before the request so the URL carries the next page, and
        // requestedPage keeps that number for the failure check.
        page++;
        final int requestedPage = page;
        dataSource.fetchCustomers(customerType, page, pageSize, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                List<DisCustListItem> customers = (List<DisCustListItem>) object;
                view.onMoreLoaded(customers);
            }

            @Override
            public void onFailure(Exception e, String message) {
                // Rolls back only if no other call has moved page meanwhile. If loadMore asks for
                // page 3 and fails while page is still 3, page returns to 2. If refresh has set it
                // to 1 first, it stays 1.
                if (page == requestedPage) {
                    page--;
                }
            }
        });
    }
}
