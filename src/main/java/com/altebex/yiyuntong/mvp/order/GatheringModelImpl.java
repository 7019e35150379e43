/*
 * Creates, confirms, submits and deletes an order's instalment payments on /order/installment
 * endpoints. saveGathering and confirmGathering post the whole GatheringInfo and return the
 * updated record read from "data". queryGathering and cancelGathering post only an id and return
 * the ServerResponse. In all four methods, a response that CommonUtils.isSuccess rejects becomes
 * onFailure with a fixed message.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.GatheringContract;
import com.altebex.yiyuntong.model.GatheringInfo;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GatheringModelImpl implements GatheringContract.Model {
    @Override
    public void saveGathering(GatheringInfo e, Callback2 callback) {
        CrmApiBase api = new CrmApiBase("/order/installment/installment-save") {
            @Override
            protected Object parseJson(JSONObject serverResponse) throws Exception {
                // The raw reply is kept so both the envelope and the "data" record can be read in
                // the listener.
                return serverResponse;
            }
        };
        api.asyncPostJson(JsonHelper.toJson(GatheringInfo.class, e), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                JSONObject object = (JSONObject) request.lastResult();
                try {
                    ServerResponse res = JsonHelper.fromJson(object.toString(), ServerResponse.class);
                    // "data" is read only from a successful envelope. On a failed envelope or a
                    // parse error, onFailure is called.
                    if (CommonUtils.isSuccess(res)) {
                        String data = object.getString("data");
                        GatheringInfo g = JsonHelper.fromJson(data, GatheringInfo.class);
                        callback.onSuccess(g);
                    } else {
                        // The Exception text and the user message are fixed, so the server's own
                        // reason is not passed on.
                        callback.onFailure(new Exception("request failed"), "服务器异常");
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                    callback.onFailure(ee, ee.getMessage());
                }
            }

            @Override
            public void onRequestFailed(Exception error, String message) {
                callback.onFailure(error, message);
            }
        });
    }

    @Override
    public void confirmGathering(GatheringInfo e, Callback2 callback) {
        CrmApiBase api = new CrmApiBase("/order/installment/installment-update") {
            @Override
            protected Object parseJson(JSONObject serverResponse) throws Exception {
                // confirmGathering matches saveGathering except for the endpoint,
                // /order/installment/installment-update.
                return serverResponse;
            }
        };

        api.asyncPostJson(JsonHelper.toJson(GatheringInfo.class, e), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                JSONObject object = (JSONObject) request.lastResult();
                try {
                    ServerResponse res = JsonHelper.fromJson(object.toString(), ServerResponse.class);
                    if (CommonUtils.isSuccess(res)) {
                        String data = object.getString("data");
                        GatheringInfo g = JsonHelper.fromJson(data, GatheringInfo.class);
                        callback.onSuccess(g);
                    } else {
                        callback.onFailure(new Exception("request failed"), "服务器异常");
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                    callback.onFailure(ee, ee.getMessage());
                }
            }

            @Override
            public void onRequestFailed(Exception error, String message) {
                callback.onFailure(error, message);
            }
        });
    }

    @Override
    public void queryGathering(int orderId, Callback2 callback) {
        CrmApiBase api = new CrmApiBase("/order/installment/installment-submit") {
            @Override
            protected Object parseJson(JSONObject serverResponse) throws Exception {
                // Here parseJson already yields a ServerResponse, so the listener casts
                // lastResult() directly.
                ServerResponse r = JsonHelper.fromJson(serverResponse.toString(), ServerResponse.class);
                return r;
            }
        };
        JSONObject body = new JSONObject();
        try {
            // The order id is sent as a string, e.g. 42 becomes "coiId": "42", under the same key
            // cancelGathering uses for a GatheringInfo's id.
            body.put("coiId", String.valueOf(orderId));
            api.asyncPostJson(body.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> request) {

                    ServerResponse r = (ServerResponse) request.lastResult();
                    if (CommonUtils.isSuccess(r)) {
                        // onSuccess gets the ServerResponse itself; no record is read from "data".
                        callback.onSuccess(r);
                    } else {
                        callback.onFailure(new Exception("request failed"), "服务器异常");
                    }
                }

                @Override
                public void onRequestFailed(Exception error, String message) {
                    callback.onFailure(error, message);
                }
            });
        } catch (JSONException e) {
            // If the body can't be built, no request is sent and the callback is never called.
            e.printStackTrace();
        }
    }

    @Override
    public void cancelGathering(GatheringInfo g, Callback2 callback) {
        CrmApiBase api = new CrmApiBase("/order/installment/installment-delete") {
            @Override
            protected Object parseJson(JSONObject serverResponse) throws Exception {
                ServerResponse r = JsonHelper.fromJson(serverResponse.toString(), ServerResponse.class);
                return r;
            }
        };
        JSONObject body = new JSONObject();
        try {
            // Only the record's coiId is sent; the other GatheringInfo fields are not.
            body.put("coiId", g.getCoiId());
            api.asyncPostJson(body.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> request) {

                    ServerResponse r = (ServerResponse) request.lastResult();
                    if (CommonUtils.isSuccess(r)) {
                        callback.onSuccess(r);
                    } else {
                        callback.onFailure(new Exception("request failed"), "服务器异常");
                    }
                }

                @Override
                public void onRequestFailed(Exception error, String message) {
                    callback.onFailure(error, message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
