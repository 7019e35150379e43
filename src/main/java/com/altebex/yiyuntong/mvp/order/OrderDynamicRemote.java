/*
 * Posts order-dynamic changes as JSON and reports the outcome through Callback2. Two methods
 * serialize the whole Dynamic with JsonHelper, add the order's orderId and post it; on an ok
 * response they parse "data" back into a Dynamic. The third posts only the dynamic's codId and
 * checks a ServerResponse instead. In each method the body is built before the request, so a
 * JSONException while building it is printed, no request is sent and the callback is not called.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.model.Dynamic;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.OrderDynamicContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDynamicRemote implements OrderDynamicContract.Model {

    @Override
    public void saveOrderDynamic(Order order, Dynamic dynamic, Callback2 callback) {
        // parseJson keeps the raw JSONObject so the listener can test it with isResponseOk and
        // then read "data" itself.
        BaseHttpApi api = new CrmApiBase("/orderDynamic/save") {
            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return response;
            }
        };
        try {
            // The body is the Dynamic's own JSON with orderId added; put replaces any orderId the
            // serialized Dynamic already carried.
            JSONObject jsonObject = new JSONObject(JsonHelper.toJson(Dynamic.class,dynamic));
            jsonObject.put("orderId",order.getOrderId());
            api.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> api) {
                    JSONObject response = (JSONObject) api.lastResult();
                    // Responses that are not ok are reported through onFailure.
                    if (CommonUtils.isResponseOk(response)){
                        try {
                            // Any failure reading or parsing "data" is printed and reported
                            // through onFailure.
                            callback.onSuccess(JsonHelper.fromJson(response.getString("data"),Dynamic.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure(e,null);
                        }
                    } else {
                        // String.valueOf turns the whole response into the exception message, or
                        // "null" if there was none; the error code passed on this path is null.
                        callback.onFailure(new Exception(String.valueOf(response)),null);
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String errorcode) {
                  callback.onFailure(e,errorcode);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    @Override
    public void deleteOrderDynamic(Order order, Dynamic dynamic, Callback2 callback) {
        // Same body and response handling as saveOrderDynamic, sent to /orderDynamic/update.
        BaseHttpApi api = new CrmApiBase("/orderDynamic/update") {
            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return response;
            }
        };
        try {
            JSONObject jsonObject = new JSONObject(JsonHelper.toJson(Dynamic.class,dynamic));
            jsonObject.put("orderId",order.getOrderId());
        api.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject response = (JSONObject) api.lastResult();
                // As above, a response that is not ok, or a "data" that cannot be parsed, is
                // reported through onFailure.
                if (CommonUtils.isResponseOk(response)){
                    try {
                        callback.onSuccess(JsonHelper.fromJson(response.getString("data"),Dynamic.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(e,null);
                    }
                } else {
                    callback.onFailure(new Exception(String.valueOf(response)),null);
                }
            }

            @Override
            public void onRequestFailed(Exception e, String errorcode) {
                callback.onFailure(e,errorcode);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveDynamic(Dynamic dynamic, Callback2 callback) {

        // Unlike the two methods above, parseJson maps the response onto ServerResponse, and
        // success is decided by CommonUtils.isSuccess on that object rather than by isResponseOk.
        BaseHttpApi api = new CrmApiBase("/orderDynamic/delete"){
            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return JsonHelper.fromJson(response.toString(),ServerResponse.class);
            }
        };
       JSONObject json = new JSONObject();
        try {
            // The request body carries only the dynamic's codId; no other Dynamic field and no
            // order id is sent.
            json.put("codId",dynamic.getCodId());
            api.asyncPostJson(json.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> api) {
                    if (CommonUtils.isSuccess((ServerResponse) api.lastResult())){
                        // On success the ServerResponse itself is delivered, not a parsed Dynamic.
                        callback.onSuccess(api.lastResult());
                    } else {
                        // The exception message comes from the ServerResponse's string form, and
                        // the error code is null.
                        callback.onFailure(new Exception(String.valueOf(api.lastResult())),null);
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String errorcode) {
                    callback.onFailure(e,errorcode);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
