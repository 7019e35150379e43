/*
 * Posts to the task process-list endpoint with paging values and returns the response JSON
 * unchanged. The string pairs are packed into one JSON object, sent under the body key "json".
 */
package com.altebex.yiyuntong.activity.projectmanager.http;

import com.altebex.yiyuntong.net.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PmTaskSelectAPI extends ApiRequest<JSONObject> {
    Map<String, String> paramsInput = new HashMap<>();

    public PmTaskSelectAPI() {
        super("/nphone/proc/task/proclist");
        init();
    }

    public PmTaskSelectAPI(String relativeUrl) {
        super(relativeUrl);
        init();
    }

    /**
     * Seeds page 0 and size 20. setParamsInput swaps in the caller's map whole, so these are sent
     * only if that map holds them too.
     */
    private void init() {
        paramsInput.put("page", "0");
        paramsInput.put("size", "20");
    }

    @Override
    protected JSONObject parseJson(JSONObject response) throws Exception {
        return response;
    }


    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);

        // A null map skips the json entry, and a JSONException leaves params without it.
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
