/*
 * Posts to the edit endpoint and returns the response JSON unchanged. Its string pairs are packed
 * into one JSON object, sent under the body key "json".
 */
package com.altebex.yiyuntong.activity.projectmanager.http;

import com.altebex.yiyuntong.net.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PmUpdateAPI extends ApiRequest<JSONObject> {
    Map<String, String> paramsInput = new HashMap<>();

    public PmUpdateAPI() {
        super("/nphone/proc/edit");
        init();

    }

    public PmUpdateAPI(String relativeUrl) {
        super(relativeUrl);
        init();
    }

    /**
     * Called by both constructors; it seeds page 0 and size 20, which are sent unless
     * setParamsInput replaces the map.
     */
    void init() {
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

    /**
     * Stores the caller's map itself in place of the seeded one. A null map means no json entry is
     * sent, and changes made to the map before the body is built are sent.
     */
    public void setParamsInput(Map<String, String> paramsInput) {
        this.paramsInput = paramsInput;
    }
}
