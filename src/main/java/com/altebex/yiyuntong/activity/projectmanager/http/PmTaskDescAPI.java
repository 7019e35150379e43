package com.altebex.yiyuntong.activity.projectmanager.http;

import com.altebex.yiyuntong.net.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a request to the task detail endpoint and returns the reply JSON unchanged. Body
 * parameters are wrapped in one JSONObject under "json", while an optional second map supplies URL
 * query parameters. The query map stays null until setQueryInput is called, so by default no extra
 * query entries are added.
 */
public class PmTaskDescAPI extends ApiRequest<JSONObject> {
    Map<String, String> paramsInput = new HashMap<>();
    Map<String, String> queryInput = null;

    public PmTaskDescAPI() {
        super("/nphone/proc/task");
    }

    public PmTaskDescAPI(String action) {
        super(action);
    }

    @Override
    protected JSONObject parseJson(JSONObject jsonObject) throws Exception {
        return jsonObject;
    }


    @Override
    protected void replenishBodyParams(Map<String, Object> params) {


        // The base class adds its fields first. Then each paramsInput pair is copied into a
        // JSONObject under "json", and an empty or null map adds no "json" field.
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

    @Override
    protected void replenishUrlParams(Map<String, String> params) {
        // Adds the queryInput entries after the base URL parameters, so a key with the same name
        // overrides the base value.
        super.replenishUrlParams(params);
        if (queryInput != null) {
            params.putAll(queryInput);
        }
    }

    public void setParamsInput(Map<String, String> paramsInput) {
        this.paramsInput = paramsInput;
    }

    public void setQueryInput(Map<String, String> queryInput) {
        this.queryInput = queryInput;
    }
}
