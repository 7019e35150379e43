/*
 * Implements the dynamic model with three POSTs to pOrderDynamicController: creating a dynamic for
 * an order, updating a dynamic and deleting one by id. Each builds a one-off AppApiBase, sends a
 * JSON body and reports through callback2, but each checks results differently.
 * publishOrderDynamic tests the raw JSON with CommonUtils.isResponseOk, and deleteDynamic tests a
 * parsed ServerResponse with CommonUtils.isSuccess. publishDynamic forwards whatever parseJson
 * produced without a status check.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.model.DMSDynamic;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.DynamicContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.AppApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDynamicApi implements DynamicContract.DynamicModel {

    @Override
    public void publishOrderDynamic(DMSOrder order, DMSDynamic dynamic, final Callback2 callback2) {
        BaseHttpApi httpApi = new AppApiBase("/pOrderDynamicController/insertOrderDynamic") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }
        };
        try {
            // The dynamic is serialized, reparsed and given the order's orderid, so one body
            // carries both.
            JSONObject jsonObject = new JSONObject(JsonHelper.toJson(DMSDynamic.class, dynamic));
            jsonObject.put("orderid", order.getOrderid());
            httpApi.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> api) {
                    JSONObject json = (JSONObject) api.lastResult();
                    // On an accepted reply the created dynamic is read from data; otherwise
                    // onFailure gets a null exception and the server's msg text, or null when
                    // there is no JSON.
                    if (CommonUtils.isResponseOk(json)) {
                        try {
                            DMSDynamic data = JsonHelper.fromJson(json.getString("data"), DMSDynamic.class);
                            callback2.onSuccess(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback2.onFailure(e, e.getMessage());
                        }
                    } else {
                        callback2.onFailure(null, json == null ? null : json.optString("msg"));
                    }
                }

                @Override
                public void onRequestFailed(Exception exp, String error) {
                    callback2.onFailure(exp, error);
                }
            });
        } catch (JSONException e) {
            // A failure while building the body only prints the stack trace: nothing is sent and
            // callback2 is not called.
            e.printStackTrace();
        }
    }

    @Override
    public void publishDynamic(DMSDynamic dynamic, final Callback2 callback2) {
        new AppApiBase("/pOrderDynamicController/updateOrderDynamic") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                // Parses data straight into a DMSDynamic; getString throws if data is absent.
                return JsonHelper.fromJson(json.getString("data"), DMSDynamic.class);
            }
        }.asyncPostJson(JsonHelper.toJson(DMSDynamic.class, dynamic), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                callback2.onSuccess(api.lastResult());
            }

            @Override
            public void onRequestFailed(Exception exp, String error) {
                callback2.onFailure(exp, error);
            }
        });
    }

    @Override
    public void deleteDynamic(DMSDynamic dynamic, final Callback2 callback2) {
        BaseHttpApi httpApi = new AppApiBase("/pOrderDynamicController/deleteOrderDynamic") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };
        // The body holds only the dynamic's id, e.g. {"id":7} for a dynamic whose id is 7.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", dynamic.getId());
            httpApi.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> api) {
                    ServerResponse response = (ServerResponse) api.lastResult();
                    if (CommonUtils.isSuccess(response)) {
                        callback2.onSuccess(api.lastResult());
                    } else {
                        // A rejected delete reports the server message with a null exception, the
                        // same way publishOrderDynamic reports a rejection.
                        callback2.onFailure(null, response.getMsg());
                    }
                }

                @Override
                public void onRequestFailed(Exception exp, String error) {
                    callback2.onFailure(exp, error);
                }
            });
        } catch (JSONException e) {
            // As in publishOrderDynamic, a failure here leaves the request unsent and callback2
            // uncalled.
            e.printStackTrace();
        }
    }
}
