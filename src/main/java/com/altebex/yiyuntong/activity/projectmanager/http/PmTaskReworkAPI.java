/*
 * Posts to the task-rework endpoint and returns the response JSON unchanged. Every caller-supplied
 * string pair is packed into one JSON object, sent under the body key "json". Pairs come only from
 * setParamsInput; with none set, no json entry is added.
 */
package com.altebex.yiyuntong.activity.projectmanager.http;

import com.altebex.yiyuntong.net.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PmTaskReworkAPI extends ApiRequest<JSONObject> {
    Map<String, String> paramsInput = new HashMap<>();

    public PmTaskReworkAPI() {
        super("/nphone/proc/task/rework");

    }

    public PmTaskReworkAPI(String relativeUrl) {
        super(relativeUrl);
    }

    @Override
    protected JSONObject parseJson(JSONObject response) throws Exception {
        return response;
    }


    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);

        // A null or empty map skips the json entry, and a JSONException leaves params without it.
        if (paramsInput != null && paramsInput.size() > 0) {
            try {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, String> entry : paramsInput.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
                params.put("json", json);
            } catch (JSONException e) {
            }
        }


    }

    public void setParamsInput(Map<String, String> paramsInput) {
        this.paramsInput = paramsInput;
    }
}
