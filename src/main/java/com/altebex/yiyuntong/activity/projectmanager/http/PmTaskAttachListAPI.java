/*
 * Builds a request to the task documents endpoint and returns the reply JSON without parsing it.
 * The query parameters set by the caller are sent as one JSONObject under the body field "json".
 */
package com.altebex.yiyuntong.activity.projectmanager.http;

import com.altebex.yiyuntong.net.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PmTaskAttachListAPI extends ApiRequest<JSONObject> {
    Map<String, String> paramsInput = new HashMap<>();

    public PmTaskAttachListAPI() {
        super("/nphone/proc/task/docs");
    }

    /**
     * Sends the same kind of body to the given action path instead of the default.
     */
    public PmTaskAttachListAPI(String action) {
        super(action);
    }

    @Override
    protected JSONObject parseJson(JSONObject jsonObject) throws Exception {
        return jsonObject;
    }
    @Override
    protected void replenishBodyParams(Map<String, Object> params) {


        // The base class adds its fields before this method does. Each paramsInput pair is then
        // copied into a JSONObject under "json", and with no pairs set the field is omitted.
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
     * Replaces the whole map; it is read when the body is built, not when this is called.
     */
    public void setParamsInput(Map<String, String> paramsInput) {
        this.paramsInput = paramsInput;
    }
}
