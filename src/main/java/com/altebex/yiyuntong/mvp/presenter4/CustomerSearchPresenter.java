/*
 * Pages a customer list for a fragment view through CustomerApi, ten items per request, and runs
 * customer actions on single items. loadCustomers starts over at page 1 and replaces the list.
 * refreshCustomers requests the page held in the shared pageNumber and appends it, so it relies on
 * loadCustomers having run first. Only loadCustomers and saveCustomer show a loading indicator.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.business.CustomerApi;
import com.altebex.yiyuntong.mvp.contract2.DisCustomerListContract;

import java.util.List;

/**
 * 客户查询（经销商）
 */
public class CustomerSearchPresenter<V extends BaseFragment & DisCustomerListContract.DisCustomerListView> extends DisCustomerListContract.DisCustomerListPresenter {
    private V view;
    private DisCustomerListContract.DisCustomerListModel model;
    /**
     * pageNumber is the next page to request; it advances only on success.
     */
    private int pageNumber = 1, pageSize = 10;

    public CustomerSearchPresenter(V view) {
        this.view = view;
        model = new CustomerApi();
    }

    @Override
    public void loadCustomers(String keyword, int custType) {
        view.showLoading2();
        // Resetting before the request means a new keyword or custType starts at page 1, however
        // far earlier paging went.
        pageNumber = 1;
        model.loadCustomers(pageNumber, pageSize, keyword, custType, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                view.showCustomers((List<DisCustListItem>) object);
                // After a first page succeeds, pageNumber is 2, so the next refreshCustomers asks
                // for page 2.
                pageNumber++;
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading2();
                view.showToast(message);
            }
        });
    }

    @Override
    public void refreshCustomers(String keyword, int custType) {
        // pageNumber is sent as it stands, with no reset and no loading indicator. A failed call
        // leaves it unchanged, so after a failed request for page 2 the next call asks for page 2
        // again.
        model.loadCustomers(pageNumber, pageSize, keyword, custType, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.appendCustomers((List<DisCustListItem>) object);
                pageNumber++;
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.showToast(message);
            }
        });
    }

    /**
     * The fragment passes the action url, the state code and the action name; on success the
     * toast reads "<name>成功" and the view reloads through showEmpty.
     */
    @Override
    public void saveCustomer(DisCustListItem item, String url, String state, String name) {
        view.showLoading2();
        model.saveCustomer(item, url, state, name, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                view.showToast(String.format("%s成功", name));
                // showEmpty is called only on success; a failure leaves the list as it is and
                // shows the message instead.
                view.showEmpty();
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading2();
                view.showToast(message);
            }
        });
    }
}
