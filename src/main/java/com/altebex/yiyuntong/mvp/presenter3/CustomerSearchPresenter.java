/*
 * Runs paged customer searches through CustomerSearchRemote for a fragment view and saves a chosen
 * result. pageNumber is shared by the two search methods: searchCustomers restarts at page 1 and
 * each successful response advances it. loadMoreCustomers therefore belongs after a successful
 * first search with the same keyword and type.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmSearchContract;
import com.altebex.yiyuntong.mvp.order.CustomerSearchRemote;
import com.altebex.yiyuntong.model.crm_new.CrmSearchCustomerData;

import java.util.List;

/**
 * 客户搜索Presenter
 */
public class CustomerSearchPresenter<V extends BaseFragment & CrmSearchContract.View2> extends CrmSearchContract.Presenter {
    private V view;
    private CrmSearchContract.Model model;
    /**
     * Between requests pageNumber names the next page to fetch; pageSize stays 10 for every query.
     */
    private int pageNumber = 1, pageSize = 10;

    public CustomerSearchPresenter(V view) {
        this.view = view;
        this.model = new CustomerSearchRemote();
    }

    @Override
    public void searchCustomers(String keyword, int type) {
        view.showLoading2();
        // Reset before the request so a new keyword starts from the first page; example: after a
        // search succeeds pageNumber is 2, the next loadMoreCustomers asks for page 2 and on
        // success moves to 3.
        pageNumber = 1;
        model.searchCustomers(pageNumber, pageSize, keyword, type, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                List<CrmSearchCustomerData> searchCustomerData = (List<CrmSearchCustomerData>) data;
                view.showResults(searchCustomerData);
                pageNumber++;
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.hideLoading2();
                view.showToast(msg);
            }
        });
    }

    @Override
    public void loadMoreCustomers(String keyword, int type) {
        model.searchCustomers(pageNumber, pageSize, keyword, type, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                List<CrmSearchCustomerData> searchCustomerData = (List<CrmSearchCustomerData>) data;
                view.showMoreResults(searchCustomerData);
                pageNumber++;
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.showToast(msg);
            }
        });
    }

    @Override
    public void saveSearchItem(CrmSearchCustomerData searchCustomerData, int module, String keyword, String name) {
        view.showLoading2();
        model.saveSearchItem(searchCustomerData, module, keyword, name, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                // The toast text is the caller's name followed by a fixed suffix, and
                // onSearchStart is then called on the view.
                view.showToast(String.format("%s成功", name));
                view.onSearchStart();
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.hideLoading2();
                view.showToast(msg);
            }
        });
    }
}
