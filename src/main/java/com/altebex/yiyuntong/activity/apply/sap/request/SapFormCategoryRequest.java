/*
 * Fetches the list of SAP form categories from the saplist endpoint and turns the response's
 * "data" array into FormCategoryData objects with Gson.
 */
package com.altebex.yiyuntong.activity.apply.sap.request;

import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sap 表单分类请求
 */
public class SapFormCategoryRequest extends BaseHttpApi<List<FormCategoryData>> {

    public SapFormCategoryRequest() {
        super("/nphone/cust/form/saplist");
    }

    @Override
    protected List<FormCategoryData> parseJson(JSONObject json) throws Exception {
        return parseCategories(json);
    }

    protected List<FormCategoryData> parseCategories(JSONObject json) throws Exception {
        Gson gson = new Gson();
        // optJSONArray gives null when "data" is missing or is not an array; in that case, as with
        // an empty array, an empty list is returned rather than null.
        JSONArray jsonArray = json.optJSONArray("data");
        List<FormCategoryData> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            list = gson.fromJson(jsonArray.toString(), new TypeToken<List<FormCategoryData>>() {
            }.getType());
        }

        return list;
    }
}
