/*
 * Handles order line items by creating, updating and removing a DMSOrderDetail, each as an async
 * JSON POST whose result reaches a Callback2. createOrder merges the order's id into the
 * serialized detail and returns the detail parsed from the reply's data field. updateOrder hands
 * back the caller's own detail object once the server accepts it. loadOrderDetail posts only the
 * detail's id to the deleteOrderProduct endpoint. In each of these, a rejected ServerResponse
 * becomes onFailure with a generic exception, and transport errors pass through.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DMSOrderDetail;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.OrderContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.BusinessApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderProductRepository implements OrderContract.OrderContractModel {

    @Override
    public void createOrder(DMSOrder order, DMSOrderDetail product, final Callback2 callback) {
        String url = "/PorderController/insetOrderProduct?";
        BaseHttpApi api = new BusinessApiBase(url) {
            @Override
            protected Object parseJson(JSONObject jsonObj) throws Exception {
                return jsonObj;
            }
        };
        try {
            // The detail is serialized and then parsed back into a JSONObject so that one more
            // field can be added to it.
            JSONObject jsonObject = new JSONObject(JsonHelper.toJson(DMSOrderDetail.class, product));
            // put overwrites any orderid key the serialized detail already had, so the id of the
            // order passed in always wins.
            jsonObject.put("orderid", order.getOrderid());
            api.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi baseHttpApi) {
                    // This local hides the outer jsonObject of the same name; it holds the reply,
                    // not the request body.
                    JSONObject jsonObject = (JSONObject) baseHttpApi.lastResult();
                    try {
                        // The whole reply is mapped onto ServerResponse only to check its status;
                        // the payload is read again from data below.
                        ServerResponse serverResponse = JsonHelper.fromJson(jsonObject.toString(), ServerResponse.class);
                        if (CommonUtils.isSuccess(serverResponse)) {
                            // onSuccess gets a DMSOrderDetail parsed from the reply's data field
                            // rather than the product that was sent.
                            callback.onSuccess(JsonHelper.fromJson(jsonObject.getString("data"),
                                    DMSOrderDetail.class));
                        } else {
                            callback.onFailure(new Exception("Request rejected by server"), "服务器异常");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(e, e.getMessage());
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String s) {
                    callback.onFailure(e, s);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadOrderOptions(Callback2 callback) {

    }

    @Override
    public void updateOrder(DMSOrder order, DMSOrderDetail orderDetail, final Callback2 callback) {
        String url = "/PorderController/updateOrderProduct";
        BaseHttpApi api = new BusinessApiBase(url) {
            @Override
            protected Object parseJson(JSONObject jsonObj) throws Exception {
                return JsonHelper.fromJson(jsonObj.toString(), ServerResponse.class);
            }
        };
        try {
            // Parsing the toJson text into a JSONObject and turning it back into a string means
            // text that is not a JSON object throws JSONException before anything is sent.
            api.asyncPostJson(new JSONObject(JsonHelper.toJson(DMSOrderDetail.class, orderDetail)).toString(),
                    new BaseHttpApi.ResponseListener() {
                        @Override
                        public void onRequestSuccess(BaseHttpApi baseHttpApi) {
                            if (CommonUtils.isSuccess((ServerResponse) baseHttpApi.lastResult())) {
                                // The listener captures orderDetail from the enclosing method, so
                                // that parameter must stay effectively final.
                                callback.onSuccess(orderDetail);
                            } else {
                                callback.onFailure(new Exception("Request rejected by server"), "服务器异常");
                            }
                        }

                        @Override
                        public void onRequestFailed(Exception e, String s) {
                            callback.onFailure(e, s);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadOrderDetail(DMSOrderDetail product, final Callback2 callback) {
        // Posts only the detail's id to the deleteOrderProduct endpoint, and handles the reply the
        // same way as updateOrder.
        String url = "/PorderController/deleteOrderProduct";
        BaseHttpApi api = new BusinessApiBase(url) {
            @Override
            protected Object parseJson(JSONObject jsonObj) throws Exception {
                return JsonHelper.fromJson(jsonObj.toString(), ServerResponse.class);
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            // The id is put in as a string, so an id of 7 is sent as "7" rather than as a JSON
            // number.
            jsonObject.put("id", String.valueOf(product.getId()));
            api.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi baseHttpApi) {
                    if (CommonUtils.isSuccess((ServerResponse) baseHttpApi.lastResult())) {
                        // The caller receives the accepted ServerResponse, not a DMSOrderDetail.
                        callback.onSuccess(baseHttpApi.lastResult());
                    } else {
                        callback.onFailure(new Exception("Request rejected by server"), "服务器异常");
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String s) {
                    callback.onFailure(e, s);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
