/*
 * Reads an Order and a SalesOrderStep from the launching intent and asks OrderTurnOverRecordRemote
 * for the records of that step. The returned list is passed to the view together with the step.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.ApprovalStepContract;
import com.altebex.yiyuntong.mvp.order.OrderTurnOverRecordRemote;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.crm_new.SalesOrderStep;

import java.util.List;

/**
 * OrderStep内容
 */
public class OrderStepPresenter<V extends BaseActivity & ApprovalStepContract.View2> extends ApprovalStepContract.Presenter {
    private V view;
    private ApprovalStepContract.Model model;
    private Order order;
    private SalesOrderStep step;

    public OrderStepPresenter(V view) {
        this.view = view;
        this.model = new OrderTurnOverRecordRemote();
        // Both extras are keyed by the class's simple name; a missing extra leaves the field null.
        this.order = (Order) view.getIntent().getSerializableExtra(Order.class.getSimpleName());
        this.step = (SalesOrderStep) view.getIntent().getSerializableExtra(SalesOrderStep.class.getSimpleName());
    }

    @Override
    public void loadRecords() {
        // A missing step makes step.getOpKey() throw NullPointerException here; no loading
        // indicator is shown and failures are ignored.
        model.saveStep(order, step.getOpKey(), new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.showRecords((List) data, step);
            }

            @Override
            public void onFailure(Exception ex, String msg) {

            }
        });
    }
}
