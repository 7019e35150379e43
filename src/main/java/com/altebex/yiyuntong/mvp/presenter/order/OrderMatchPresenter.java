/*
 * Finds the order detail that links the two orders whose ids the fragment received as its
 * "orderId" argument. loadFirst fetches the first-level details for one number and stores them in
 * orders, which getOrders returns afterwards. The view receives null when nothing was loaded and
 * the matching detail when one is found.
 */
package com.altebex.yiyuntong.mvp.presenter.order;

import androidx.fragment.app.Fragment;

import com.altebex.yiyuntong.model.EDIOrderDetailFirst;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.edi.EdiOrderFirstContract;
import com.altebex.yiyuntong.mvp.edi2.EdiAuthorizationPresenter;

import java.util.List;

public class OrderMatchPresenter<V extends Fragment & EdiOrderFirstContract.EdiOrderFirstCallback> extends EdiOrderFirstContract.EdiOrderFirstPresenter {
    private V view;
    private EdiAuthorizationPresenter model;
    private long[] orderIds;
    private List<EDIOrderDetailFirst> orders;

    /**
     * The fragment's arguments must hold a long array under "orderId"; loadFirst reads indexes 0
     * and 1, so the array needs at least two ids.
     */
    public OrderMatchPresenter(V view) {
        this.view = view;
        orderIds = view.getArguments().getLongArray("orderId");
        model = new EdiAuthorizationPresenter(view.getContext());
    }

    public long[] getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(long[] orderIds) {
        this.orderIds = orderIds;
    }

    public List<EDIOrderDetailFirst> getOrders() {
        return orders;
    }

    @Override
    public void loadFirst(String onlyNo) {
        model.loadFirst(onlyNo, new Callback2() {
            @Override
            public void onSuccess(Object info) {
                // The stored list is replaced on every success, including an empty or null result.
                orders = (List<EDIOrderDetailFirst>) info;
                if (orders == null || orders.size() == 0) {
                    view.onDetailLoaded(null);
                    return;
                }
                // match the order pair in either direction
                EDIOrderDetailFirst attached = null;
                // Example: orderIds {5, 9} matches a detail with source 5 and target 9, or one
                // with source 9 and target 5; the first such detail wins. If nothing matches, the
                // view is not called at all, unlike the empty case.
                for (EDIOrderDetailFirst first : orders) {
                    if ((orderIds[0] == first.getSourceOrderId() && orderIds[1] == first.getTargetOrderId()) ||
                            (orderIds[0] == first.getTargetOrderId() && orderIds[1] == first.getSourceOrderId())) {
                        attached = first;
                        break;
                    }
                }
                if (attached != null) {
                    view.onDetailLoaded(attached);
                }
            }

            @Override
            public void onFailure(Exception e, String message) {

            }
        });
    }
}
