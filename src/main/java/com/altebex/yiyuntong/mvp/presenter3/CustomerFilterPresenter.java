/*
 * Runs a paged keyword search over customers for an activity, ten results per page.
 * filterCustomers starts a fresh search at page 1 and hands the rows to showFilteredCustomers.
 * loadMoreFiltered requests the next page and hands its rows to showMoreFilteredCustomers.
 * pageNumber is the cursor shared by both paths. No loading indicator is shown on either path.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmCustomerFilterContract;
import com.altebex.yiyuntong.mvp.order.CrmCustomerSearchModelImpl;

import java.util.List;

public class CustomerFilterPresenter<V extends BaseActivity & CrmCustomerFilterContract.View2> extends CrmCustomerFilterContract.Presenter {

    private V view;

    /**
     * Page of the latest request. filterCustomers resets it to 1, and loadMoreFiltered advances it
     * before sending its request.
     */
    private int pageNumber = 1;

    private int pageSize = 10;

    private CrmCustomerFilterContract.Model model;


    public CustomerFilterPresenter(V view) {
        this.view = view;
        model = new CrmCustomerSearchModelImpl();
    }

    @Override
    public void filterCustomers(String keyword) {
        pageNumber = 1;
        model.filterCustomers(pageNumber, pageSize, keyword, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.showFilteredCustomers((List) result);
            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }

    @Override
    public void loadMoreFiltered(String keyword) {
        pageNumber++;
        final int requestedPage = pageNumber;
        model.filterCustomers(pageNumber, pageSize, keyword, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.showMoreFilteredCustomers((List) result);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                // Steps back only if no other call has moved the cursor since this request. For
                // example, if page 3 fails while pageNumber is still 3, it returns to 2. If
                // filterCustomers has reset it to 1 in the meantime, it is left alone.
                if (pageNumber == requestedPage) {
                    pageNumber--;
                }
            }
        });
    }

}
