/*
 * Posts to the list endpoint with defaults proCanSee 1, page 0 and size 20, and returns the
 * response JSON unchanged. All pairs are packed into one JSON object, sent under the body key
 * "json".
 */
package com.altebex.yiyuntong.activity.projectmanager.http;

import com.altebex.yiyuntong.net.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectManagerFetchListAPI extends ApiRequest<JSONObject> {


    /**
     * The field is private and only ever merged into, so it is never null and holds at least the
     * three defaults.
     */
    private Map<String, String> paramsInput = new HashMap<>();

    public ProjectManagerFetchListAPI() {
        super("/nphone/proc/list");
        init();
    }

    public ProjectManagerFetchListAPI(String relativeUrl) {
        super(relativeUrl);
        init();
    }

    private void init() {
        paramsInput.put("proCanSee", "1");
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

    @Override
    protected void replenishUrlParams(Map<String, String> params) {
        super.replenishUrlParams(params);
    }

    /**
     * Merges rather than replaces: caller keys override the defaults and the rest stay. For
     * example, passing page 2 sends proCanSee 1, page 2 and size 20. A null argument makes putAll
     * throw NullPointerException.
     */
    public void setParamsInput(Map<String, String> paramsInput) {
        this.paramsInput.putAll(paramsInput);
    }
}
