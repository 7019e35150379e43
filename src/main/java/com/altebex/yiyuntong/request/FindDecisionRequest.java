/*
 * Searches the findDecision endpoint with one info string and maps the data array of the response
 * into PolicyModel objects through Gson.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.PolicyModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindDecisionRequest extends BaseHttpApi {

    private String info;

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parsePolicies(jsonObject);
    }

    public FindDecisionRequest() {
        super("/nphone/form/findDecision");
    }

    /**
     * The JSONObject itself, not its string form, is placed under json. When info is null,
     * org.json drops the key and the body object is empty.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("info", info);
            params.put("json", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A response without a data array throws from getJSONArray, and an empty array gives an empty
     * list.
     */
    protected List<PolicyModel> parsePolicies(JSONObject jsonObject) throws Exception {
        Gson gson = new Gson();
        List<PolicyModel> policies = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<PolicyModel>>() {
        }.getType());
        return policies;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
