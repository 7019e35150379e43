/*
 * Presenter for one page of an order list inside a fragment, configured from the fragment's
 * arguments: an order state and an optional start and end time. When both times are present, the
 * presenter stays in filtered mode for its lifetime, and every request goes to the date-range
 * endpoint with its own key names; otherwise it queries by state. All three load methods build
 * their parameters from the shared page counter. They differ in how they move the counter and
 * which view method receives the list.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.OrderListContract;
import com.altebex.yiyuntong.mvp.business.OrderQueryModel;
import com.altebex.yiyuntong.mvp.view.RefreshableView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderPagePresenter<V extends BaseFragment & OrderListContract.OrderListView>
        extends OrderListContract.OrderListPresenter {

    private V view;
    private OrderListContract.OrderListModel model;
    private String orderState;
    /**
     * One-based page counter shared by all load methods; buildQueryParams reads it at call time.
     */
    private int page = 1;
    private int pageSize = 10;
    private String url = "/PorderController/list";
    private String startTime;
    private String endTime;
    /**
     * Set once in the constructor and never changed, so the endpoint that buildQueryParams picks
     * stays the same for this presenter.
     */
    private boolean filtered;

    public OrderPagePresenter(V view) {
        this.view = view;
        this.model = new OrderQueryModel();
        // getArguments must be non-null here, so the fragment needs its arguments bundle set
        // before the presenter is created.
        this.orderState = view.getArguments().getString("orderState");
        this.startTime = view.getArguments().getString("startTime");
        this.endTime = view.getArguments().getString("endTime");
        this.filtered = startTime != null && endTime != null;
    }

    @Override
    public void loadOrders() {
        // buildQueryParams runs before url is read because Java evaluates arguments left to right,
        // so the request uses the endpoint just picked.
        model.loadOrders(buildQueryParams(), url, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.showOrders((List) result);

            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }

    @Override
    public void loadMoreOrders() {
        // Resets to the first page before building the parameters, so this call always asks for
        // page 1 and appends that result.
        page = 1;
        // The view must also implement RefreshableView or the casts in both callbacks throw
        // ClassCastException. The refresh indicator is cleared whether the request succeeds or
        // fails.
        model.loadOrders(buildQueryParams(), url, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                ((RefreshableView) view).setRefreshing(false);
                view.appendOrders((List) result);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                ((RefreshableView) view).setRefreshing(false);
            }
        });
    }

    @Override
    public void refreshOrders() {
        page++;
        // The page number is captured so the failure branch can undo only its own step. From page
        // 2, a failure returns the counter to 1, but if another call has already moved it to 3, it
        // is left alone.
        final int requestedPage = page;
        model.loadOrders(buildQueryParams(), url, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.showSearchOrders((List) result);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                if (page == requestedPage) {
                    page = requestedPage - 1;
                }
            }
        });
    }

    // Also picks the endpoint: a date range uses the new-order list with its own paging keys
    private Map<String, String> buildQueryParams() {
        Map<String, String> params = new HashMap<>();
        if (!filtered) {
            url = "/PorderController/list";
            params.put("page", String.valueOf(page));
            params.put("size", String.valueOf(pageSize));
            // String.valueOf turns a missing orderState into the text "null" rather than omitting
            // the key.
            params.put("state", String.valueOf(orderState));
        } else {
            url = "/PorderController/getNewOrderList";
            params.put("pagestart",String.valueOf(page));
            params.put("pagesize",String.valueOf(pageSize));
            params.put("starttime",startTime);
            params.put("endtime",endTime);
        }
        return params;
    }
}
