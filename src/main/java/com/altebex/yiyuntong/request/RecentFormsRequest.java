package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentFormsRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseForms(json);
    }

    public RecentFormsRequest() {
        super("/phone/PformAction/getRecents");
    }

    protected List<FormCategoryData> parseForms(JSONObject json) throws Exception {
        // optJSONArray yields null without data, and array.toString() then throws
        // NullPointerException, so parsing fails instead of returning an empty list.
        JSONArray array = json.optJSONArray("data");
        return new Gson().fromJson(array.toString(), new TypeToken<List<FormCategoryData>>() {
        }.getType());
    }
}
