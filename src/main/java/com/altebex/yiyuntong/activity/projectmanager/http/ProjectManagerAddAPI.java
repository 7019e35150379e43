/*
 * Posts to the save endpoint and returns the response JSON unchanged. The caller's string pairs
 * are sent as one JSON object under the body key "json". There are no defaults: inputParams stays
 * null until setParams is called, and until then no json entry is added.
 */
package com.altebex.yiyuntong.activity.projectmanager.http;

import com.altebex.yiyuntong.net.ApiRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectManagerAddAPI extends ApiRequest<JSONObject> {

    private Map<String, String> inputParams;


    public ProjectManagerAddAPI() {
        super("/nphone/proc/save");
    }

    public ProjectManagerAddAPI(String relativeUrl) {
        super(relativeUrl);
    }

    @Override
    protected JSONObject parseJson(JSONObject response) throws Exception {
        return response;
    }


    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);

        // A JSONException while filling leaves params without the json entry.
        if (inputParams != null && inputParams.size() > 0) {
            try {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, String> entry : inputParams.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
                params.put("json", json);
            } catch (JSONException e) {
            }
        }


    }

    /**
     * Only delegates, so the URL parameters are whatever the base class adds.
     */
    @Override
    protected void replenishUrlParams(Map<String, String> params) {
        super.replenishUrlParams(params);
    }

    public void setParams(Map<String, String> inputParams) {
        this.inputParams = inputParams;
    }
}
