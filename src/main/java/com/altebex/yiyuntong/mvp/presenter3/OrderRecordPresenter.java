/*
 * Fetches the gathering list of one Order and hands it to the view. The order is read from the
 * intent under Order's simple class name at construction. loadGatherings and loadMoreGatherings
 * send the same request with only the order id, and they differ only in which view method receives
 * the rows. No loading indicator is shown.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.GatheringListContract;
import com.altebex.yiyuntong.mvp.order.GatheringListModelImpl;

import java.util.List;

public class OrderRecordPresenter<V extends BaseActivity & GatheringListContract.View2> extends GatheringListContract.Presenter {

    private Order order;

    private GatheringListContract.Model model;

    private V view;

    public OrderRecordPresenter(V view) {
        this.view = view;
        model = new GatheringListModelImpl();
        order = (Order) view.getIntent().getSerializableExtra(Order.class.getSimpleName());
    }

    /**
     * Returns the order read from the intent, or null if the extra was missing, in which case both
     * loads throw at getOrderId().
     */
    public Order getOrder() {
        return order;
    }


    @Override
    public void loadGatherings() {
        model.queryGatherings(order.getOrderId(), new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.showGatherings((List) result);
            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }

    @Override
    public void loadMoreGatherings() {
        model.queryGatherings(order.getOrderId(), new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.showMoreGatherings((List) result);
            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }

}
