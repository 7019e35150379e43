/*
 * Handles service orders in the CRM: one GET loads an order by id, and four POSTs send JSON bodies
 * that act on an order or its audit process. Each request subclasses CrmApiBase with a parseJson
 * that returns the reply unchanged. The POST listeners test that reply with
 * CommonUtils.isResponseOk and turn a failing reply into onFailure with its msg text. The GET
 * instead maps data to a ServiceOrder. auditOrder, rejectOrder and cancelOrder look up the order's
 * process with SalesOrderHelper.findProcessByOpKey and send its osapId.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.SalesOrderHelper;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.model.ServiceOrderAuditor;
import com.altebex.yiyuntong.model.ServiceOrderProcess;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.ServiceOrderAuditContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderApi implements ServiceOrderAuditContract.Model {

    @Override
    public void queryOrderById(String id, final Callback2 callback) {
        // The GET sends the order id as the serviceId URL parameter. The id is captured from the
        // method argument.
        BaseHttpApi<JSONObject> api = new CrmApiBase("/orderService/service-details") {
            @Override
            protected void replenishUrlParams(Map params) {
                // serviceId is put before super runs, so a base-class value under the same key
                // would replace it.
                params.put("serviceId", id);
                super.replenishUrlParams(params);
            }

            @Override
            protected JSONObject parseJson(JSONObject response) throws Exception {
                return response;
            }
        };
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> response) {
                JSONObject json = (JSONObject) response.lastResult();
                // Any parse failure, including a missing data field, is printed and reported
                // through onFailure.
                try {
                    // Only the data field is mapped, and the rest of the reply is not passed on.
                    // No isResponseOk test is made here, so a reply without data fails at
                    // getString and goes to onFailure.
                    ServiceOrder serviceOrder = JsonHelper.fromJson(json.getString("data"), ServiceOrder.class);
                    callback.onSuccess(serviceOrder);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(e, e.getMessage());
                }
            }

            @Override
            public void onRequestFailed(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }

    @Override
    public void submitOrder(ServiceOrder order, final Callback2 callback) {
        BaseHttpApi api = new CrmApiBase("/orderService/delete") {
            @Override
            protected JSONObject parseJson(JSONObject response) throws Exception {
                return response;
            }
        };
        JSONObject param = new JSONObject();
        try {
            // The body holds only the order's id, as {"serviceId": …}.
            param.put("serviceId", order.getServiceId());
            // Sending inside the try means a JSONException from put keeps the request from going
            // out. It is only printed.
            api.asyncPostJson(param.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> response) {
                    JSONObject jsonObject = (JSONObject) response.lastResult();
                    // An ok reply is forwarded whole. Anything else becomes onFailure, with the
                    // reply's msg both as the Exception text and as errorMsg.
                    if (CommonUtils.isResponseOk(jsonObject)) {
                        callback.onSuccess(response.lastResult());
                    } else {
                        String errorMsg = jsonObject.optString("msg");
                        callback.onFailure(new Exception(errorMsg), errorMsg);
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
    public void auditOrder(ServiceOrder order, ServiceOrderAuditor auditor, final Callback2 callback) {
        BaseHttpApi api = new CrmApiBase("/orderServiceAuditProcess/save") {
            @Override
            protected JSONObject parseJson(JSONObject response) throws Exception {
                return response;
            }
        };
        JSONObject param = new JSONObject();
        try {
            // Keys are written in order, and any failure stops the build at that key.
            param.put("nextOspKey", auditor.getOspKey());
            param.put("nextUserId", auditor.getUserId());
            param.put("serviceId", order.getServiceId());
            // findProcessByOpKey must return a ServiceOrderProcess for this order. A null or any
            // other type throws here, and the broad catch below reports it.
            param.put("osapId", ((ServiceOrderProcess) SalesOrderHelper.findProcessByOpKey(order)).getOsapId());
            param.put("opinion", auditor.getOpinion());
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the body reaches the caller through onFailure, and the
            // early return keeps the request from being sent.
            callback.onFailure(e, e.getMessage());
            return;
        }
        // The request is outside the try; it is sent only when the body was built in full.
        api.asyncPostJson(param.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> response) {
                JSONObject jsonObject = (JSONObject) response.lastResult();
                // isResponseOk decides between success and failure. A failing reply's msg text is
                // used for both arguments of onFailure.
                if (CommonUtils.isResponseOk(jsonObject)) {
                    callback.onSuccess(response.lastResult());
                } else {
                    String errorMsg = jsonObject.optString("msg");
                    callback.onFailure(new Exception(errorMsg), errorMsg);
                }
            }

            @Override
            public void onRequestFailed(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }

    @Override
    public void rejectOrder(ServiceOrder order, String reason, final Callback2 callback) {
        BaseHttpApi api = new CrmApiBase("/orderServiceAuditProcess/save-turn-down") {
            @Override
            protected JSONObject parseJson(JSONObject response) throws Exception {
                return response;
            }
        };
        JSONObject param = new JSONObject();
        try {
            param.put("serviceId", order.getServiceId());
            // The try around this line catches only JSONException. A null or wrong-type result
            // from findProcessByOpKey therefore throws out of rejectOrder to its caller, and
            // nothing is sent.
            param.put("osapId",((ServiceOrderProcess) SalesOrderHelper.findProcessByOpKey(order)).getOsapId());
            param.put("opinion", reason);
            // ospKey is taken from the order itself, whereas auditOrder takes the next key from an
            // auditor.
            param.put("ospKey",order.getOspKey());
            api.asyncPostJson(param.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> response) {
                    final JSONObject jsonObject = (JSONObject) response.lastResult();
                    // Same reply rule as the other POSTs: an ok reply is forwarded, otherwise the
                    // msg text goes to onFailure.
                    if (CommonUtils.isResponseOk(jsonObject)) {
                        callback.onSuccess(response.lastResult());
                    } else {
                        String errorMsg = jsonObject.optString("msg");
                        callback.onFailure(new Exception(errorMsg), errorMsg);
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
    public void cancelOrder(ServiceOrder order, String reason, final Callback2 callback) {
        BaseHttpApi api=new CrmApiBase("/orderServiceAuditProcess/save") {
            @Override
            protected JSONObject parseJson(JSONObject response) throws Exception {
                return response;
            }
        };
        JSONObject param=new JSONObject();
        try {
            // The broad catch below also covers a null or mistyped process and missing session
            // user data. Any of these is printed, and the request is not sent.
            param.put("osapId",((ServiceOrderProcess) SalesOrderHelper.findProcessByOpKey(order)).getOsapId());
            param.put("serviceId",order.getServiceId());
            param.put("opinion",reason);
            param.put("userId",UserSession.getInstance().getUserData().getUserid());
            param.put("ospKey",order.getOspKey());
            api.asyncPostJson(param.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> response) {
                    final JSONObject jsonObject = (JSONObject) response.lastResult();
                    if (CommonUtils.isResponseOk(jsonObject)) {
                        callback.onSuccess(response.lastResult());
                    } else {
                        String errorMsg = jsonObject.optString("msg");
                        callback.onFailure(new Exception(errorMsg), errorMsg);
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String errorMsg) {
                    callback.onFailure(e, errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
