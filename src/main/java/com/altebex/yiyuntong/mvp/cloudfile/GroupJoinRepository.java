/*
 * Wraps two group-share endpoints behind the selection presenter interface: a GET that checks a
 * cgsId and a JSON POST that adds a user for a cgsId. Each method builds a one-off anonymous
 * ApiRequest and starts it asynchronously. In the success listener it reads lastResult from that
 * same request object and passes it to Callback2. Failures forward the exception and message
 * unchanged.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.SelectionContract;
import com.altebex.yiyuntong.model.cs.CpcGroupShareUserForm;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * Group-share membership calls, each keyed by cgsId and reporting through Callback2.
 */
public class GroupJoinRepository implements SelectionContract.SelectionPresenter {

    /**
     * Asks /group/share/is-exist-user about cgsId. The callback gets a Boolean, which is false
     * when "data" is absent or not a boolean.
     */
    @Override
    public void selectItem(final int cgsId, final Callback2 callback) {
        // The anonymous subclass captures cgsId, so every call needs its own request instance, and
        // the listener below reads the parsed value back from this same object.
        ApiRequest request = new ApiRequest("/group/share/is-exist-user") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseBoolean(jsonObject);
            }

            @Override
            protected void replenishUrlParams(Map params) {
                super.replenishUrlParams(params);
                // cgsId is put after the base parameters, so it replaces any base value stored
                // under the same key.
                params.put("cgsId", String.valueOf(cgsId));
            }

            protected Boolean parseBoolean(JSONObject jsonObject) throws Exception {
                return jsonObject.optBoolean("data");
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // The cast to Boolean matches what parseJson returns for this request.
                Boolean result = (Boolean) request.lastResult();
                callback.onSuccess(result);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * Posts a CpcGroupShareUserForm for cgsId to /group/share/add/user. The whole response object
     * is handed to the callback.
     */
    @Override
    public void deselectItem(int cgsId, final Callback2 callback) {
        // The form built from cgsId becomes the JSON POST body below, and no URL parameters are
        // added for this call.
        CpcGroupShareUserForm formModel = new CpcGroupShareUserForm(cgsId);
        ApiRequest request = new ApiRequest("/group/share/add/user") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseObject(jsonObject);
            }

            protected JSONObject parseObject(JSONObject jsonObject) throws Exception {
                // The response is returned unparsed, so the caller has to read any status or data
                // fields itself.
                return jsonObject;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcGroupShareUserForm.class, formModel), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject result = (JSONObject) request.lastResult();
                callback.onSuccess(result);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }
}
