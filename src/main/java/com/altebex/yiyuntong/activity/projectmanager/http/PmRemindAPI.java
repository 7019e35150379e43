/*
 * Builds a request to the remind-check endpoint and hands back the reply JSON as received.
 * Caller-set string pairs are packed into a single JSONObject sent under the body field "json".
 */
package com.altebex.yiyuntong.activity.projectmanager.http;

import com.altebex.yiyuntong.net.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PmRemindAPI extends ApiRequest<JSONObject> {
    Map<String, String> paramsInput = new HashMap<>();

    public PmRemindAPI() {
        super("/nphone/proc/user/checkRemind");
    }

    /**
     * Lets a caller aim the same body building at another action path.
     */
    public PmRemindAPI(String action) {
        super(action);
    }

    @Override
    protected JSONObject parseJson(JSONObject jsonObject) throws Exception {
        return jsonObject;
    }
    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        // The base class adds its fields first. Then each paramsInput pair is copied into a new
        // JSONObject stored under "json", and an empty or null map adds nothing.
        super.replenishBodyParams(params);
        if (paramsInput != null && paramsInput.size() > 0) {
            JSONObject _tempParams = null;
            try {
                _tempParams = new JSONObject();
                for (Map.Entry<String, String> _entry : paramsInput.entrySet()) {
                    _tempParams.put(_entry.getKey(), _entry.getValue());
                }
                params.put("json", _tempParams);
            } catch (JSONException e) {
            }
        }
    }
    /**
     * Replaces the whole map; later changes to the caller's map show up when the body is built.
     */
    public void setParamsInput(Map<String, String> paramsInput) {
        this.paramsInput = paramsInput;
    }
}
