/*
 * Creates, updates and deletes payment records through three /PaymentRecord endpoints. Each method
 * parses the reply into a ServerResponse inside parseJson. The success listener then asks
 * CommonUtils.isResponseOk whether the server accepted it and calls onSuccess only in that case,
 * while transport failures go to onFailure. Create and update send the whole record as JSON, and
 * delete sends only its id.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.net.request.JsonApiRequest;
import com.altebex.yiyuntong.model.DMSGatheringInfo;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.GatheringInfoContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRecordModel implements  GatheringInfoContract.GatheringInfoModel {

    @Override
    public void saveGatheringInfo(final DMSGatheringInfo info, final Callback2 callback) {
        JsonApiRequest api = new JsonApiRequest("/PaymentRecord/addPaymentRecord") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };
        // The whole record is serialized with JsonHelper.toJson and sent as the request body.
        String param = JsonHelper.toJson(DMSGatheringInfo.class, info);
        api.asyncPostJson(param, new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> http) {
                ServerResponse result = (ServerResponse) http.lastResult();
                // Only a response that isResponseOk accepts is handed to onSuccess, as the
                // ServerResponse object itself.
                if(CommonUtils.isResponseOk(result)){
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e,reason);
            }
        });
    }

    @Override
    public void confirmGathering(final DMSGatheringInfo info, final Callback2 callback) {
        JsonApiRequest api = new JsonApiRequest("/PaymentRecord/updatePaymentRecord") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };
        String param = JsonHelper.toJson(DMSGatheringInfo.class, info);
        api.asyncPostJson(param, new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> http) {
                ServerResponse result = (ServerResponse) http.lastResult();
                if(CommonUtils.isResponseOk(result)){
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e,reason);
            }
        });
    }

    @Override
    public void cancelGathering(DMSGatheringInfo info, final Callback2 callback) {
        JsonApiRequest api = new JsonApiRequest("/PaymentRecord/deletePaymentRecord") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };
        JSONObject param = new JSONObject();
        try {
            // If put throws a JSONException, the asyncPostJson call below is skipped and no
            // request is sent.
            param.put("id", info.getId());
            api.asyncPostJson(param.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> http) {
                    ServerResponse result = (ServerResponse) http.lastResult();
                    if(CommonUtils.isResponseOk(result)){
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String reason) {
                    callback.onFailure(e,reason);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
