/*
 * Fetches a user list and maps the response's "data" array to a list of EpdidManagerData with
 * Gson. No request parameters are added.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.EpdidManagerData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserFromLpnRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseList(json);
    }

    public GetUserFromLpnRequest() {
        super("/phone/PlpnUseqAction/getUserFromLpnUserq");
    }

    protected List<EpdidManagerData> parseList(JSONObject json) throws Exception {
        // The response must carry a "data" array, because optJSONArray returns null otherwise and
        // array.toString() then throws.
        JSONArray array = json.optJSONArray("data");
        Gson gson = new Gson();
        // An empty array maps to an empty list.
        List<EpdidManagerData> datas = gson.fromJson(array.toString(),
                new TypeToken<List<EpdidManagerData>>() {
                }.getType());
        return datas;
    }
}
