/*
 * Builds a request to the task delete endpoint and returns the reply JSON unchanged. Unlike its
 * siblings, it sends the caller's pairs as plain top-level body fields rather than wrapping them
 * under "json".
 */
package com.altebex.yiyuntong.activity.projectmanager.http;

import com.altebex.yiyuntong.net.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PmTaskDeleteAPI extends ApiRequest<JSONObject> {
    Map<String,String> paramsInput = new HashMap<>();
    public PmTaskDeleteAPI() {
        super("/nphone/proc/task/delete");
    }

    public PmTaskDeleteAPI(String action) {
        super(action);
    }

    @Override
    protected JSONObject parseJson(JSONObject jsonObject) throws Exception {
        return jsonObject;
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        // The base fields go in first, so a paramsInput key with the same name overwrites the base
        // value. A null or empty map adds nothing.
        super.replenishBodyParams(params);
        if(paramsInput!=null&&paramsInput.size()>0){
            params.putAll(paramsInput);
        }
    }
    public void setParamsInput(Map<String, String> paramsInput) {
        this.paramsInput = paramsInput;
    }
}
