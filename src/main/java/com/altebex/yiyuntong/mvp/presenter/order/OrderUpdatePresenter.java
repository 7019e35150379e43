/*
 * Forwards warehouse loading and sales or purchase order actions, each by id, to an
 * EdiWarehousePresenter model built from the given UI. Every action except loadWarehouses shows
 * the UI's loading view first and dismisses it in both success and failure callbacks. Only
 * loadWarehouses, updateSalesOrder and updatePurchaseOrder pass anything back to the view; the
 * other actions ignore the model's result.
 */
package com.altebex.yiyuntong.mvp.presenter.order;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.edi.EdiWarehouseContract;
import com.altebex.yiyuntong.mvp.edi2.EdiWarehousePresenter;

import java.util.List;

import com.netease.nim.uikit.common.activity.UI;

public class OrderUpdatePresenter<V extends EdiWarehouseContract.EdiWarehouseView> extends EdiWarehouseContract.EdiWarehousePresenter {
    private V view;
    private EdiWarehousePresenter model;
    /**
     * The same UI object is used for the loading view and to build the model.
     */
    private UI ui;

    public OrderUpdatePresenter(V view, UI ui) {
        this.view = view;
        this.ui = ui;
        model = new EdiWarehousePresenter(ui);
    }

    @Override
    public void loadWarehouses() {
        // No loading view is shown here, and a failure leaves the view unchanged.
        model.loadWarehouses(new Callback2() {
            @Override
            public void onSuccess(Object info) {
                view.showWarehouses((List) info);
            }

            @Override
            public void onFailure(Exception e, String message) {

            }
        });
    }

    /**
     * Each of the five actions from here on calls one model method with the id. confirmSalesOrder
     * calls loadWarehouseDetail, and cancelSalesOrder calls deleteWarehouse. confirmSalesDate
     * calls updateWarehouse, confirmPurchaseOrder calls submitWarehouse, and cancelPurchaseOrder
     * calls enableWarehouse.
     */
    @Override
    public void confirmSalesOrder(long id) {
        ui.showLoadingView();
        model.loadWarehouseDetail(id, new Callback2() {
            @Override
            public void onSuccess(Object info) {
                ui.dismissLoadingView();
            }

            @Override
            public void onFailure(Exception e, String message) {
                ui.dismissLoadingView();
            }
        });
    }

    @Override
    public void cancelSalesOrder(long id) {
        ui.showLoadingView();
        model.deleteWarehouse(id, new Callback2() {
            @Override
            public void onSuccess(Object info) {
                ui.dismissLoadingView();
            }

            @Override
            public void onFailure(Exception e, String message) {
                ui.dismissLoadingView();
            }
        });
    }

    @Override
    public void confirmSalesDate(long id) {
        ui.showLoadingView();
        model.updateWarehouse(id, new Callback2() {
            @Override
            public void onSuccess(Object info) {
                ui.dismissLoadingView();
            }

            @Override
            public void onFailure(Exception e, String message) {
                ui.dismissLoadingView();
            }
        });
    }

    @Override
    public void confirmPurchaseOrder(long id) {
        ui.showLoadingView();
        model.submitWarehouse(id, new Callback2() {
            @Override
            public void onSuccess(Object info) {
                ui.dismissLoadingView();
            }

            @Override
            public void onFailure(Exception e, String message) {
                ui.dismissLoadingView();
            }
        });
    }

    @Override
    public void cancelPurchaseOrder(long id) {
        ui.showLoadingView();
        model.enableWarehouse(id, new Callback2() {
            @Override
            public void onSuccess(Object info) {
                ui.dismissLoadingView();
            }

            @Override
            public void onFailure(Exception e, String message) {
                ui.dismissLoadingView();
            }
        });
    }

    /**
     * Passes the id and number to loadWarehouseByName. showSalesUpdate runs only on success, after
     * the loading view is dismissed; a failure only dismisses it.
     */
    @Override
    public void updateSalesOrder(long id, String no) {
        ui.showLoadingView();
        model.loadWarehouseByName(id, no, new Callback2() {
            @Override
            public void onSuccess(Object info) {
                ui.dismissLoadingView();
                view.showSalesUpdate();
            }

            @Override
            public void onFailure(Exception e, String message) {
                ui.dismissLoadingView();
            }
        });
    }

    /**
     * Same pattern as updateSalesOrder with the handler id added, using loadWarehouseByCodeAndId;
     * success calls showPurchaseUpdate.
     */
    @Override
    public void updatePurchaseOrder(long id, String no, long handlerId) {
        ui.showLoadingView();
        model.loadWarehouseByCodeAndId(id, no, handlerId, new Callback2() {
            @Override
            public void onSuccess(Object info) {
                ui.dismissLoadingView();
                view.showPurchaseUpdate();
            }

            @Override
            public void onFailure(Exception e, String message) {
                ui.dismissLoadingView();
            }
        });
    }
}
