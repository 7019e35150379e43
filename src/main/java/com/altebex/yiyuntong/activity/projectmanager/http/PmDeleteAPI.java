/*
 * Builds a request to the project delete endpoint and returns the reply JSON unchanged. The body
 * has two parts. The paramsInput entries, which default to page "0" and size "20", are wrapped in
 * one JSONObject under "json", and the otherInput entries are added as flat fields.
 */
package com.altebex.yiyuntong.activity.projectmanager.http;

import com.altebex.yiyuntong.net.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PmDeleteAPI extends ApiRequest<JSONObject> {
    Map<String, String> paramsInput = new HashMap<>();
    Map<String,String> otherInput = new HashMap<>();

    /**
     * The no-argument constructor targets the delete path; the other constructor takes any action
     * path. Both seed the default paging entries.
     */
    public PmDeleteAPI() {
        super("/nphone/proc/delete");
        init();
    }

    public PmDeleteAPI(String action) {
        super(action);
        init();
    }
    private void init(){
        paramsInput.put("page", "0");
        paramsInput.put("size", "20");
    }
    /**
     * Returns the live map, so a caller can add flat fields to it before the request is sent.
     */
    public Map<String, String> getOtherInput() {
        return otherInput;
    }

    public Map<String, String> getParamsInput() {
        return paramsInput;
    }

    @Override
    protected JSONObject parseJson(JSONObject jsonObject) throws Exception {
        return jsonObject;
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {

        // An empty or null paramsInput adds no "json" field at all. Unlike the sibling requests,
        // this class adds its own fields before calling the base class's replenishBodyParams.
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
        params.putAll(otherInput);
        super.replenishBodyParams(params);
    }

    public void setOtherInput(Map<String, String> otherInput) {
        this.otherInput = otherInput;
    }

    /**
     * Replaces the whole map, so the page and size defaults are lost unless the new map repeats
     * them.
     */
    public void setParamsInput(Map<String, String> paramsInput) {
        this.paramsInput = paramsInput;
    }
}
