/*
 * Sends order-item requests to the CRM service, each built the same way: an anonymous CrmApiBase
 * whose parseJson override decides what lastResult() holds, a JSON body or a GET, and a listener
 * that forwards to the Callback2. The save and delete paths serialize the OrderDetail with
 * JsonHelper and add the parent order id, the single-item path sends only itemId, and the list
 * path sends nothing. The three JSON posts call onSuccess only after CommonUtils.isSuccess accepts
 * the server response.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.OrderDetailContract;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.OrderDetail;
import com.altebex.yiyuntong.model.Product;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for single order items. Each call posts to a CRM endpoint and reports through Callback2;
 * onFailure is called when the request itself fails, or when a save response cannot be read.
 */
public class OrderItemModel implements OrderDetailContract.Model {

    @Override
    public void saveOrderDetail(Order order, OrderDetail detail, Callback2 callback) {
        // parseJson returns the raw JSONObject so that the success handler can read both the
        // status envelope and the nested data string itself.
        BaseHttpApi api = new CrmApiBase("/orderItem/save") {
            @Override
            protected Object parseJson(JSONObject object) throws Exception {
                return object;
            }
        };
        try {
            // The detail is serialized and then reparsed into a JSONObject so that orderId can be
            // added beside the item fields in the same top-level object.
            JSONObject jsonObject = new JSONObject(JsonHelper.toJson(OrderDetail.class, detail));
            jsonObject.put("orderId", order.getOrderId());
            api.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> response) {
                    // The cast holds only because the parseJson override above returns the
                    // JSONObject unchanged.
                    JSONObject jsonObject = (JSONObject) response.lastResult();
                    try {
                        // The whole body is parsed once as ServerResponse for the status check,
                        // and the data field is then parsed again as OrderDetail, so the callback
                        // gets the item as the server returned it rather than the one that was
                        // sent.
                        ServerResponse serverResponse = JsonHelper.fromJson(jsonObject.toString(), ServerResponse.class);
                        boolean isOk = CommonUtils.isSuccess(serverResponse);
                        if (isOk) {
                            callback.onSuccess(JsonHelper.fromJson(jsonObject.getString("data"), OrderDetail.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(e, e.getMessage());
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String message) {
                    callback.onFailure(e, message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteOrderDetail(Order order, OrderDetail detail, Callback2 callback) {
        // Here parseJson already converts the body to ServerResponse, so the listener can cast
        // lastResult() to it directly.
        BaseHttpApi api = new CrmApiBase("/orderItem/update") {
            @Override
            protected Object parseJson(JSONObject object) throws Exception {
                return JsonHelper.fromJson(object.toString(), ServerResponse.class);
            }
        };

        try {
            // Same body as a save: the serialized detail plus the order id at the top level.
            JSONObject jsonObject = new JSONObject(JsonHelper.toJson(OrderDetail.class, detail));
            jsonObject.put("orderId", order.getOrderId());
            api.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> response) {
                    ServerResponse serverResponse = (ServerResponse) response.lastResult();
                    boolean isOk = CommonUtils.isSuccess(serverResponse);
                    if (isOk) {
                        // On success the callback gets back the caller's own detail object, not
                        // anything read from the response.
                        callback.onSuccess(detail);
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String message) {
                    callback.onFailure(e, message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryOrderDetail(OrderDetail detail, Callback2 callback) {
        BaseHttpApi api = new CrmApiBase("/orderItem/delete") {
            @Override
            protected Object parseJson(JSONObject object) throws Exception {
                return JsonHelper.fromJson(object.toString(), ServerResponse.class);
            }
        };
        // The body carries only the item id; no other detail fields are sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("itemId", detail.getItemId());
            api.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> response) {
                    ServerResponse serverResponse = (ServerResponse) response.lastResult();
                    boolean isOk = CommonUtils.isSuccess(serverResponse);
                    if (isOk) {
                        // onSuccess receives the ServerResponse itself, the same object that
                        // passed the status check.
                        callback.onSuccess(response.lastResult());
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String message) {
                    callback.onFailure(e, message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryOrderDetails(Callback2 callback) {
        BaseHttpApi api = new CrmApiBase("/order/product-list") {
            @Override
            protected Object parseJson(JSONObject object) throws Exception {
                // The data field is decoded with JsonHelper.fromJsonArray against Product[], and
                // that result is what lastResult() later returns to the callback.
                return JsonHelper.fromJsonArray(object.getString("data"), Product[].class);
            }
        };
        // A GET with no body; this class adds no URL parameters of its own.
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> response) {
                callback.onSuccess(response.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                callback.onFailure(e, message);
            }
        });
    }
}
