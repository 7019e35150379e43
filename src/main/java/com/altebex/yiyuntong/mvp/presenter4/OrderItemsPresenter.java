/*
 * Presenter that loads approval records for one order. The constructor reads a DMSOrder and a
 * "currentState" string from the hosting activity's intent. loadApprovalRecords sends both to an
 * OrderNodeRepository and shows the returned list on a BaseActivity that implements
 * ApprovalRecordView.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.business.OrderNodeRepository;
import com.altebex.yiyuntong.mvp.contract2.ApprovalRecordContract;

import java.util.List;

public class OrderItemsPresenter<V extends BaseActivity & ApprovalRecordContract.ApprovalRecordView> extends ApprovalRecordContract.ApprovalRecordPresenter {
    private String state;
    private V view;
    private ApprovalRecordContract.ApprovalRecordModel model;
    private DMSOrder order;

    /**
     * Returns the order read from the intent, which is null if that extra was absent.
     */
    public DMSOrder getOrder() {
        return order;
    }

    public OrderItemsPresenter(V view) {
        this.view = view;
        model = new OrderNodeRepository() ;
        // Both extras are read once here, so later changes to the intent do not reach this
        // presenter.
        order = (DMSOrder) view.getIntent().getSerializableExtra(DMSOrder.class.getSimpleName());
        state = view.getIntent().getStringExtra("currentState");
    }

    @Override
    public void loadApprovalRecords() {
        view.showLoading2();
        model.submitApproval(order, state,new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                view.showApprovalRecords((List) object);
            }

            @Override
            public void onFailure(Exception e, String message) {
                // On failure only the indicator is hidden and no records are shown.
                view.hideLoading2();
            }

        });
    }

}
