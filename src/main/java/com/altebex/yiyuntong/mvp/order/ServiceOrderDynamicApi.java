/*
 * Manages dynamics attached to a service order through three CRM POSTs. saveOrderDynamic and
 * deleteOrderDynamic serialize the Dynamic with JsonHelper, add the order's serviceId to that
 * object, and send it. On an isResponseOk reply they map data back to a Dynamic; otherwise the
 * whole reply text becomes the error. saveDynamic sends only the dynamic's cosdId and parses the
 * reply into a ServerResponse, which it tests with CommonUtils.isSuccess.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.model.Dynamic;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.DynamicContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderDynamicApi implements DynamicContract.Model {

    @Override
    public void saveOrderDynamic(ServiceOrder serviceOrder, Dynamic dynamic, final Callback2 callback) {
        // parseJson returns the raw reply, so the listener below works on the unparsed JSONObject.
        BaseHttpApi<JSONObject> api = new CrmApiBase("/orderServiceDynamic/save") {
            @Override
            protected JSONObject parseJson(JSONObject response) throws Exception {
                return response;
            }
        };
        try {
            // The Dynamic is serialized to text and parsed again into a JSONObject so that one
            // more key can be added. If the serialized form already has serviceId, the put
            // replaces it.
            JSONObject param = new JSONObject(JsonHelper.toJson(Dynamic.class, dynamic));
            param.put("serviceId", serviceOrder.getServiceId());
            api.asyncPostJson(param.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> response) {
                    final JSONObject jsonObject = (JSONObject) response.lastResult();
                    if (CommonUtils.isResponseOk(jsonObject)) {
                        try {
                            // The data field of an ok reply is mapped back to Dynamic, so callers
                            // get the server's copy, not the one passed in. A parse failure is
                            // printed and reported through onFailure.
                            Dynamic resultDynamic = JsonHelper.fromJson(jsonObject.getString("data"), Dynamic.class);
                            callback.onSuccess(resultDynamic);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure(e, e.getMessage());
                        }
                    } else {
                        // String.valueOf puts the entire reply JSON into the message.
                        // ServiceOrderApi, by contrast, passes only msg.
                        String msg = String.valueOf(jsonObject);
                        callback.onFailure(new Exception(msg), msg);
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String errorMsg) {
                    callback.onFailure(e, errorMsg);
                }
            });
        } catch (JSONException e) {
            // A JSONException from re-parsing or from put stops the request before it is sent. It
            // is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void deleteOrderDynamic(ServiceOrder serviceOrder, Dynamic dynamic, final Callback2 callback) {
        // Builds the same body as saveOrderDynamic, Dynamic fields plus serviceId, and posts it to
        // the update endpoint.
        BaseHttpApi api = new CrmApiBase("/orderServiceDynamic/update") {
            @Override
            protected JSONObject parseJson(JSONObject response) throws Exception {
                return response;
            }
        };
        try {
            // As above, an existing serviceId in the serialized Dynamic is overwritten with the
            // order's.
            JSONObject param = new JSONObject(JsonHelper.toJson(Dynamic.class, dynamic));
            param.put("serviceId", serviceOrder.getServiceId());
            api.asyncPostJson(param.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> response) {
                    final JSONObject jsonObject = (JSONObject) response.lastResult();
                    // This also returns the server's Dynamic from data. A non-ok reply or a parse
                    // failure is reported through onFailure.
                    if (CommonUtils.isResponseOk(jsonObject)) {
                        try {
                            Dynamic resultDynamic = JsonHelper.fromJson(jsonObject.getString("data"), Dynamic.class);
                            callback.onSuccess(resultDynamic);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure(e, e.getMessage());
                        }
                    } else {
                        String msg = String.valueOf(jsonObject);
                        // The whole reply object, converted to text, serves as both the Exception
                        // message and errorMsg.
                        callback.onFailure(new Exception(msg), msg);
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String errorMsg) {
                    callback.onFailure(e, errorMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveDynamic(Dynamic dynamic, final Callback2 callback) {
        BaseHttpApi api = new CrmApiBase("/orderServiceDynamic/delete") {
            @Override
            protected ServerResponse parseJson(JSONObject response) throws Exception {
                // The reply is re-serialized and mapped onto ServerResponse inside the request, so
                // lastResult already has that type when the listener casts it.
                return JsonHelper.fromJson(response.toString(), ServerResponse.class);
            }
        };
        JSONObject param = new JSONObject();
        try {
            // The body holds only the dynamic's id, as {"cosdId": …}.
            param.put("cosdId", dynamic.getCosdId());
            api.asyncPostJson(param.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> response) {
                    if (CommonUtils.isSuccess((ServerResponse) response.lastResult())) {
                        callback.onSuccess(response.lastResult());
                    } else {
                        // The failure message is the ServerResponse's toString text. A null
                        // lastResult would give the text "null".
                        String msg = String.valueOf(response.lastResult());
                        callback.onFailure(new Exception(msg), msg);
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String errorMsg) {
                    callback.onFailure(e, errorMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
