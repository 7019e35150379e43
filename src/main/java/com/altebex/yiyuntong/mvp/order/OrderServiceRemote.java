/*
 * Drives a service order's audit and cooperation steps against the CRM API and reports each result
 * through Callback2. saveOrderStep is a GET that lists ServiceOrder entries for one service and
 * audit step. The other three post small JSON bodies built from the order or cooperation, treat an
 * isResponseOk response as success and pass the raw JSONObject on. onRequestFailed keeps its error
 * code, while response-level failures get a null code and an exception carrying the response text.
 * If building a request body throws JSONException, it is printed, nothing is sent and the callback
 * is not called.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.model.Cooperation;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.model.crm_new.ServiceOrderStep;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CooperationContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderServiceRemote implements CooperationContract.Model{

    @Override
    public void saveOrderStep(ServiceOrder order, ServiceOrderStep orderStep, Callback2 callback) {
        // A GET to service-list whose result is the "data" array parsed as ServiceOrder, not a
        // saved step.
        CrmApiBase api = new CrmApiBase<Object>("/orderServiceAuditProcess/service-list"){
            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return parseServiceList(response);
            }

            @Override
            protected void replenishUrlParams(Map<String, String> params) {
                // super runs first, so serviceId and ospKey overwrite any values it put under
                // those keys. getServiceId() must be non-null, or toString() throws a
                // NullPointerException.
                super.replenishUrlParams(params);
                params.put("serviceId", order.getServiceId().toString());
                params.put("ospKey", orderStep.getOspKey());
            }

            // A pass-through helper for parseJson: the response is kept whole so the listener can
            // read "data".
            protected JSONObject parseServiceList(JSONObject response) throws Exception {
                return response;
            }
        };
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api){
                JSONObject response = (JSONObject) api.lastResult();
                // If "data" is missing, the JSONException is printed and passed to onFailure.
                try {
                    //数据集合
                    callback.onSuccess(JsonHelper.fromJsonArray(response.getString("data"),ServiceOrder[].class));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The error code is null here, while onRequestFailed keeps the code it was
                    // given.
                    callback.onFailure(e,null);
                }
            }

            @Override
            public void onRequestFailed(Exception e, String errorcode) {
                callback.onFailure(e,errorcode);
            }
        });
    }

    @Override
    public void updateOrderStep(ServiceOrder order, String userId, String opinion, Callback2 callback) {
        BaseHttpApi api = new CrmApiBase("/orderServiceAuditProcess/save-turn"){
            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return response;
            }
        };
        JSONObject json = new JSONObject();
        try {
            // org.json's put removes a key when its value is null, so a null userId or opinion
            // leaves nextUserId or opinion out of the body. nextOspKey is read from the order
            // itself.
            json.put("nextOspKey",order.getOspKey());
            json.put("nextUserId",userId);
            json.put("serviceId",order.getServiceId());
            json.put("osapId",order.getOsapId());
            json.put("opinion",opinion);
            api.asyncPostJson(json.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> api) {
                    // A response that fails isResponseOk is reported through onFailure.
                    if (CommonUtils.isResponseOk((JSONObject) api.lastResult())){
                        // The raw JSONObject is passed on, and callers read any fields themselves.
                        callback.onSuccess(api.lastResult());
                    } else {
                        // The response text becomes the exception message, and the error code is
                        // null.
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

    @Override
    public void uploadOrderImages(ServiceOrder order, List<String> mlist, Callback2 callback) {
        BaseHttpApi api = new CrmApiBase("/orderServiceCooperation/save-list") {
            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return response;
            }
        };
        JSONObject json = new JSONObject();
        try {
            // The strings in mlist go out as the userIds array, so ["u1","u2"] becomes
            // "userIds":["u1","u2"], sent alongside the order's osapId.
            json.putOpt("userIds", new JSONArray(mlist));
            json.put("osapId",order.getOsapId());
            api.asyncPostJson(json.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> api) {
                    // As in updateOrderStep, a response that is not ok is reported through
                    // onFailure.
                    if (CommonUtils.isResponseOk((JSONObject) api.lastResult())){
                        callback.onSuccess(api.lastResult());
                    } else {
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

    @Override
    public void saveCooperation(Cooperation cooperation, Callback2 callback) {
        // Posts only the cooperation's osacId to /orderServiceCooperation/delete, and handles the
        // response the same way as updateOrderStep.
        BaseHttpApi api = new CrmApiBase("/orderServiceCooperation/delete"){
            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return response;
            }
        };
        JSONObject json = new JSONObject();
        try {
            json.put("osacId",cooperation.getOsacId());
            api.asyncPostJson(json.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> api) {
                    if (CommonUtils.isResponseOk((JSONObject) api.lastResult())){
                        callback.onSuccess(api.lastResult());
                    } else {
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
