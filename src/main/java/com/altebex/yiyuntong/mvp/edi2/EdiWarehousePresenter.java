/*
 * Runs warehouse operations against EdiApi, each in two steps. The public method first calls
 * ensureTargetClientId from EdiPresenter. Its lambda then calls a private request method with the
 * EDIAuthorizationData it receives, and that method makes one EdiApi call. Results and errors go
 * to the caller's Callback2. Only loadWarehouses parses the response into a list; every other
 * operation passes the server's raw string through to the callback unchanged.
 */
package com.altebex.yiyuntong.mvp.edi2;

import android.content.Context;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.edi.EdiWarehouseContract.EdiWarehouseCallback;
import com.altebex.yiyuntong.model.EDIAuthorizationData;
import com.altebex.yiyuntong.model.EDIWarehouse;
import com.altebex.yiyuntong.request.EdiApi;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EdiWarehousePresenter extends EdiPresenter implements EdiWarehouseCallback {
    /**
     * One EdiApi instance, created in the constructor, serves every request this presenter makes.
     */
    private EdiApi warehouseModel;

    public EdiWarehousePresenter(Context context) {
        super(context);
        warehouseModel = new EdiApi();
    }

    @Override
    public void loadWarehouses(Callback2 callback) {
        // The request is only reached through this lambda, so nothing is sent until
        // ensureTargetClientId supplies the authorization data that each EdiApi call needs.
        ensureTargetClientId(data -> requestWarehouses(callback,data));
    }

    private void requestWarehouses(Callback2 callback,EDIAuthorizationData data) {
        warehouseModel.getWarehouses(data, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    // The body must be a JSON object with a "data" key. For example,
                    // {"data":[{...},{...}]} yields a list of two EDIWarehouse objects. A
                    // malformed body or a missing key throws JSONException, which is reported
                    // through onFailure with the raw body s as the message.
                    JSONObject jsonObject = new JSONObject(s);
                    String str = jsonObject.getString("data");
                    // The value under "data" is read as text and then parsed as an array of
                    // EDIWarehouse, which is why getString is used rather than getJSONArray.
                    List<EDIWarehouse> list=JsonHelper.fromJsonArray(str,EDIWarehouse[].class);
                    callback.onSuccess(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(e, s);
                }
            }

            @Override
            public void onFailure(Exception e, String s) {
                callback.onFailure(e, s);
            }
        });
    }

    @Override
    public void loadWarehouseDetail(long ediZid, Callback2 callback) {
        ensureTargetClientId(data -> requestWarehouseDetail(ediZid,callback,data));
    }

    private void requestWarehouseDetail(long ediZid, Callback2 callback, EDIAuthorizationData data) {
        // The detail is requested through confirmSalesOrder, and the success string reaches the
        // callback unparsed.
        warehouseModel.confirmSalesOrder(ediZid, data, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(Exception e, String s) {
                callback.onFailure(e, s);
            }
        });
    }

    @Override
    public void deleteWarehouse(long ediZid, Callback2 callback) {
        ensureTargetClientId(data -> requestDelete(ediZid,callback,data));
    }

    private void requestDelete(long ediZid, Callback2 callback, EDIAuthorizationData data) {
        // Deletion goes through deleteSalesOrder with the same ediZid and authorization data.
        warehouseModel.deleteSalesOrder(ediZid, data, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(Exception e, String s) {
                callback.onFailure(e, s);
            }
        });
    }

    @Override
    public void updateWarehouse(long ediZid, Callback2 callback) {
        ensureTargetClientId(data -> requestUpdate(ediZid,callback,data));
    }

    private void requestUpdate(long ediZid, Callback2 callback, EDIAuthorizationData data) {
        // The update is sent through confirmSalesOrderDate; the callback receives the raw
        // response.
        warehouseModel.confirmSalesOrderDate(ediZid, data, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(Exception e, String s) {
                callback.onFailure(e, s);
            }
        });
    }

    @Override
    public void loadWarehouseByName(long id,String name, Callback2 callback) {
        ensureTargetClientId(data -> requestWarehouseByName(id,name,callback,data));
    }

    private void requestWarehouseByName(long id, String name, Callback2 callback, EDIAuthorizationData data) {
        // The name lookup passes both id and name to updateSalesOrder, in that order.
        warehouseModel.updateSalesOrder(id,name, data, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(Exception e, String s) {
                callback.onFailure(e,s);
            }
        });
    }

    @Override
    public void submitWarehouse(long ediZid, Callback2 callback) {
        ensureTargetClientId(data -> requestSubmit(ediZid,callback,data));
    }

    private void requestSubmit(long ediZid, Callback2 callback, EDIAuthorizationData data) {
        // Submission goes through confirmPurchasedOrder.
        warehouseModel.confirmPurchasedOrder(ediZid, data, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(Exception e, String s) {
                callback.onFailure(e, s);
            }
        });
    }

    @Override
    public void enableWarehouse(long ediZid, Callback2 callback) {
        ensureTargetClientId(data -> requestEnable(ediZid,callback,data));
    }

    private void requestEnable(long ediZid, Callback2 callback, EDIAuthorizationData data) {
        // Enabling is sent through deletePurchasedOrder, keyed by ediZid.
        warehouseModel.deletePurchasedOrder(ediZid, data, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(Exception e, String s) {
                callback.onFailure(e, s);
            }
        });
    }

    @Override
    public void loadWarehouseByCodeAndId(long ediZid,String whouseNo,long id, Callback2 callback) {
        ensureTargetClientId(data -> requestByCodeAndId(ediZid,whouseNo,id,callback,data));
    }

    private void requestByCodeAndId(long ediZid, String whouseNo, long id, Callback2 callback, EDIAuthorizationData data) {
        // All three identifiers are passed to updatePurchasedOrder in the order ediZid, whouseNo,
        // id.
        warehouseModel.updatePurchasedOrder(ediZid,whouseNo,id, data, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(Exception e, String s) {
                callback.onFailure(e, s);
            }
        });
    }
}
