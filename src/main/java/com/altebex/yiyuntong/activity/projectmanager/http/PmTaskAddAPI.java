/*
 * Builds a request to the task save endpoint and returns the reply JSON unchanged. The task fields
 * set through setParamsInput travel as one JSONObject under the body field "json".
 */
package com.altebex.yiyuntong.activity.projectmanager.http;

import com.altebex.yiyuntong.net.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PmTaskAddAPI extends ApiRequest<JSONObject> {
    Map<String, String> paramsInput = new HashMap<>();

    public PmTaskAddAPI() {
        super("/nphone/proc/task/save");
    }

    /**
     * Uses the given action path instead of the default save path.
     */
    public PmTaskAddAPI(String action) {
        super(action);
    }

    @Override
    protected JSONObject parseJson(JSONObject jsonObject) throws Exception {
        return jsonObject;
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        // Runs the base class first, then copies each string pair into a new JSONObject placed
        // under "json". If no pairs are set, the body carries no "json" field.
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
     * Replaces the whole map; nothing is copied until the body is built.
     */
    public void setParamsInput(Map<String, String> paramsInput) {
        this.paramsInput = paramsInput;
    }
}
