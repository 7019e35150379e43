/*
 * Replaces the locally stored PolicyRequestModel rows with the list in the response's data array
 * and returns the response unchanged.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.PolicyRequestModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class DecisionSyncRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseDecisionSync(jsonObject);
    }

    public DecisionSyncRequest() {
        super("/nphone/from/decision");
    }

    /**
     * The table is cleared first so it holds only the latest list. A response without data still
     * clears it, because getJSONArray throws after the delete. LitePal's saveAllAsync writes in
     * the background, so the rows may not yet be stored when this returns.
     */
    protected JSONObject parseDecisionSync(JSONObject jsonObject) throws Exception {
        Gson gson = new Gson();
        DataSupport.deleteAll(PolicyRequestModel.class);
        DataSupport.saveAllAsync((List) gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<PolicyRequestModel>>() {
        }.getType()));
        return jsonObject;
    }
}
