/*
 * Builds a request to the per-user task list endpoint and returns the reply JSON unchanged. Paging
 * starts with page "0" and size "20" in paramsInput, and the whole map is sent as one JSONObject
 * under the body field "json".
 */
package com.altebex.yiyuntong.activity.projectmanager.http;

import com.altebex.yiyuntong.net.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PmTaskListByUserAPI extends ApiRequest<JSONObject> {

    Map<String, String> paramsInput = new HashMap<>();

    public PmTaskListByUserAPI() {
        super("/nphone/proc/task/userlist");
        init();
    }

    /**
     * Uses the given action path but seeds the same paging defaults.
     */
    public PmTaskListByUserAPI(String action) {
        super(action);
        init();
    }

    private void init() {
        paramsInput.put("page", "0");
        paramsInput.put("size", "20");
    }

    @Override
    protected JSONObject parseJson(JSONObject jsonObject) throws Exception {
        return jsonObject;
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);
        // Runs after the base class's fields are added. It copies each entry, including page and
        // size, into a JSONObject under "json".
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
     * Replaces the whole map, so the page and size defaults disappear unless the new map repeats
     * them.
     */
    public void setParamsInput(Map<String, String> paramsInput) {
        this.paramsInput = paramsInput;
    }
}
