/*
 * Presenter for the payment-record list of one order, which it reads from the launching Intent at
 * construction. Both load methods send the same request, keyed only by that order's id. They
 * differ only in whether the result goes to showGatherings or to appendGatherings, and no page
 * number is kept. Failures are silently dropped, and no loading indicator is used.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.GatheringListContract;
import com.altebex.yiyuntong.mvp.business.PaymentRecordListModel;

import java.util.List;

public class OrderGatheringListPresenter<V extends BaseActivity & GatheringListContract.GatheringListView>
        extends GatheringListContract.GatheringListPresenter {

    private V view;
    private GatheringListContract.GatheringListModel model;
    private DMSOrder order;

    public OrderGatheringListPresenter(V view) {
        this.view = view;
        this.model = new PaymentRecordListModel();
        // The extra is looked up under the simple class name "DMSOrder". If the Intent lacks it,
        // order stays null and both load methods throw NullPointerException on getOrderid.
        this.order = (DMSOrder) view.getIntent().getSerializableExtra(DMSOrder.class.getSimpleName());
    }

    public DMSOrder getOrder() {
        return order;
    }

    @Override
    public void loadGatherings() {
        model.loadGatherings(order.getOrderid(), new Callback2() {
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
        model.loadGatherings(order.getOrderid(), new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.appendGatherings((List) result);
            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }
}
