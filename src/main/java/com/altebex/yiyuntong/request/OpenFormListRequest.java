/*
 * Lists open forms for one id: mentId goes into the body as {"mentid": ...} under the "json" key,
 * and the response's "data" array is converted to UnclearFormData objects by Gson.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.model.UnclearFormData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenFormListRequest extends BaseHttpApi<List<UnclearFormData>> {
    private String mentId;

    public OpenFormListRequest() {
        super("/phone/PofromAction/getOpenFormList");
    }

    @Override
    protected List<UnclearFormData> parseJson(JSONObject response) throws Exception {
        return parseFormList(response);
    }

    /**
     * A missing or non-array "data" makes getJSONArray throw out of parseJson; an empty array
     * skips Gson and returns a new empty ArrayList, never null.
     */
    protected List<UnclearFormData> parseFormList(JSONObject response) throws Exception {
        Gson gson = new Gson();
        JSONArray jsonArray = response.getJSONArray("data");
        List<UnclearFormData> dataList = new ArrayList<>();
        if (jsonArray.length() > 0) {
            // The anonymous TypeToken subclass keeps the full List<UnclearFormData> type at
            // runtime, which erasure would otherwise lose; Gson maps fields by name from the
            // array's text.
            dataList = gson.fromJson(jsonArray.toString(), new TypeToken<List<UnclearFormData>>() {
            }.getType());
        }
        return dataList;
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject object = new JSONObject();
        try {
            object.put("mentid",mentId);
            params.put("json",object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMentId(String mentId) {
        this.mentId = mentId;
    }
}
