/*
 * Approves or rejects a client-supplier link application by posting its id and a state to one
 * update endpoint. The two methods differ only in the state value: "1" for approve and "2" for
 * reject. The reply body is read into a ServerResponse. If CommonUtils.isSuccess accepts it, that
 * object goes to the callback; otherwise the server's message is wrapped in an Exception and
 * reported as a failure. Transport failures pass through as they are.
 */
package com.altebex.yiyuntong.mvp.group;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.SynergyApplyContract;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.model.SynergyApply;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SynergyApplyModel implements SynergyApplyContract.Model{
    @Override
    public void approve(SynergyApply data, final Callback2 callback) {
        // The body is {"id": ..., "state": "1"}, sent as a raw JSON string with asyncPostJson.
        JSONObject object = new JSONObject();
        try {
            object.put("id", data.getId());
            object.put("state", "1");
            // The request is only created and sent when both puts succeed; a JSONException skips
            // it and is only printed.
            new BaseHttpApi<JSONObject>("/phone/sys/link/update/client-supplier/type"){

                @Override
                protected JSONObject parseJson(JSONObject object) throws Exception {
                    // Returns the reply unchanged so the listener can convert it to a
                    // ServerResponse.
                    return object;
                }
            }.asyncPostJson(object.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                    try {
                        ServerResponse serverResponse = JsonHelper.fromJson(httpApi.lastResult().toString(), ServerResponse.class);
                        if (CommonUtils.isSuccess(serverResponse)) {
                            callback.onSuccess(serverResponse);
                        } else {
                            String failMsg = serverResponse.getMsg();
                            // Both the exception text and the msg argument carry the server's
                            // message.
                            callback.onFailure(new Exception(failMsg), failMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String msg) {
                    callback.onFailure(e, msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reject(SynergyApply data, final Callback2 callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", data.getId());
            // Builds the same request as approve, differing only in this state value.
            object.put("state", "2");
            new BaseHttpApi<JSONObject>("/phone/sys/link/update/client-supplier/type"){

                @Override
                protected JSONObject parseJson(JSONObject object) throws Exception {
                    return object;
                }
            }.asyncPostJson(object.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                    try {
                        // Converts the raw reply through its string form; any exception here is
                        // caught below and printed.
                        ServerResponse serverResponse = JsonHelper.fromJson(httpApi.lastResult().toString(), ServerResponse.class);
                        if (CommonUtils.isSuccess(serverResponse)) {
                            callback.onSuccess(serverResponse);
                        } else {
                            String failMsg = serverResponse.getMsg();
                            callback.onFailure(new Exception(failMsg), failMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String msg) {
                    callback.onFailure(e, msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
