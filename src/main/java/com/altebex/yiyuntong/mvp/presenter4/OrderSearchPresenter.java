/*
 * Presenter for a paged keyword search over orders through OrderPageModel. searchOrders stores the
 * keyword and requests page 1 to replace the view's list. loadOrders requests the next page with
 * the stored keyword and appends the result. Failures are ignored, except that a failed next-page
 * request rewinds the counter.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.OrderListSimpleContract;
import com.altebex.yiyuntong.mvp.business.OrderPageModel;

import java.util.List;

public class OrderSearchPresenter<V extends BaseActivity & OrderListSimpleContract.OrderListSimpleView>
        extends OrderListSimpleContract.OrderListSimplePresenter {

    /**
     * Null until searchOrders runs, so a loadOrders call before any search sends a null keyword.
     */
    private String keyword;
    private V view;
    private OrderListSimpleContract.OrderListSimpleModel model;
    private int page = 1;
    private int pageSize = 10;

    public OrderSearchPresenter(V view) {
        this.view = view;
        this.model = new OrderPageModel();
    }

    @Override
    public void searchOrders(String keyword) {
        this.keyword = keyword;
        page = 1;
        this.model.loadOrders(page, pageSize, keyword, new Callback2() {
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
    public void loadOrders() {
        // The page advances before the request. A failed request steps it back.
        page++;
        final int requestedPage = page;
        this.model.loadOrders(page, pageSize, keyword, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.appendOrders((List) result);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                // Rolls back only if no later call moved the counter. Going from page 1 to 2 and
                // then failing gives 1 again. If searchOrders resets the counter to 1 first, the
                // check fails and 1 is kept.
                if (page == requestedPage) {
                    page = requestedPage - 1;
                }
            }
        });
    }
}
