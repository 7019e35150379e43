/*
 * Loads an order detail list for the session id passed in the intent and filters it by order
 * number. load chains two model calls. loadOrderList fetches the orders and stores them in the
 * orders field, then onDetailsResult turns them into the list the view shows. The loading
 * indicator is hidden on every success and failure path. loadByNo works only on the stored orders,
 * so it does nothing until load's first step has succeeded.
 */
package com.altebex.yiyuntong.mvp.presenter.order;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.EDIOrderDetailFirst;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.edi.EdiOrderDetailContract;
import com.altebex.yiyuntong.mvp.model.edi.EdiOrderDetailModel;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailPresenter<V extends BaseActivity & EdiOrderDetailContract.EdiOrderDetailListCallback> extends EdiOrderDetailContract.EdiOrderDetailPresenter {
    private V view;
    private EdiOrderDetailModel model;
    private String sessionId;
    private List<EDIOrderDetailFirst> orders;

    public OrderDetailPresenter(V view) {
        this.view = view;
        sessionId = view.getIntent().getStringExtra("sessionId");
        model = new EdiOrderDetailModel(view);
    }

    @Override
    public void load() {
        view.showLoading2();
        model.loadOrderList(sessionId, new Callback2() {
            @Override
            public void onSuccess(Object info) {
                // The raw list is stored before the second call, so loadByNo filters these orders,
                // not the list later passed to onDetailsLoaded.
                orders = (List<EDIOrderDetailFirst>) info;
                model.onDetailsResult(orders, new Callback2() {
                    @Override
                    public void onSuccess(Object info) {
                        view.hideLoading2();
                        view.onDetailsLoaded((List<EDIOrderDetailFirst>) info);
                    }

                    @Override
                    public void onFailure(Exception e, String message) {
                        view.hideLoading2();
                    }
                });
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void loadByNo(String no) {
        List<EDIOrderDetailFirst> filterDatas;
        if (orders == null) {
            return;
        }
        // Iterates the result of MiscUtils.deepCopy(orders) and skips orders without a number.
        // Matching is a substring test: "12" matches "A1203" but not "A1023". An empty no matches
        // every order that has a number.
        List<EDIOrderDetailFirst> datas = (List<EDIOrderDetailFirst>) MiscUtils.deepCopy(orders);
        filterDatas = new ArrayList<>();
        for (EDIOrderDetailFirst detail : datas) {
            if (detail.getOrderNo() == null) continue;
            if (detail.getOrderNo().contains(no)) {
                filterDatas.add(detail);
            }
        }
        view.onDetailsLoaded(filterDatas);
    }
}
