/*
 * Requests one page of pending forms for a given mentid and converts the response's data array to
 * CustomizePendingFormData objects with Gson.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.CustomizePendingFormData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingFormListRequest extends BaseHttpApi {

    private int page;
    private String mentId;

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parsePendingForms(jsonObject);
    }

    public PendingFormListRequest() {
        super("/phone/PapproveAction/getPendingFormList");
    }

    /**
     * The body is the string form of a JSONObject with mentid, page and a fixed size of 20. For
     * example, page 2 with mentId "7" sends mentid 7, page 2 and size 20. page stays 0 if setPage
     * is never called, and a null mentId drops that key.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mentid", mentId);
            jsonObject.put("page", page);
            jsonObject.put("size", 20);
            params.put("json", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMentId(String mentId) {
        this.mentId = mentId;
    }

    /**
     * optJSONArray returns null when data is missing or not an array. Both that case and an empty
     * array give an empty list instead of throwing, and any other array is converted by Gson from
     * its text.
     */
    protected List<CustomizePendingFormData> parsePendingForms(JSONObject jsonObject) throws Exception {
        Gson gson = new Gson();
        JSONArray dataArray = jsonObject.optJSONArray("data");
        List<CustomizePendingFormData> formList = new ArrayList<>();
        if (dataArray != null && dataArray.length() > 0) {
            formList = gson.fromJson(dataArray.toString(), new TypeToken<List<CustomizePendingFormData>>() {
            }.getType());
        }
        return formList;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
