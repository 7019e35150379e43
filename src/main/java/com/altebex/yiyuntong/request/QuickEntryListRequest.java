/*
 * Loads quick-entry form categories and maps the reply's "data" array onto FormCategoryData
 * objects with Gson.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickEntryListRequest extends BaseHttpApi<List<FormCategoryData>>
{
    public QuickEntryListRequest()
    {
        super("/phone/PformAction/getQuickEntry");
    }

    @Override
    protected List<FormCategoryData> parseJson(JSONObject json) throws Exception
    {
        return parseCategoryList(json);
    }

    protected List<FormCategoryData> parseCategoryList(JSONObject json) throws Exception
    {
        // optJSONArray yields null when "data" is absent or is not an array. That case is parsed
        // as "[]", so callers get an empty list instead of null or an exception.
        JSONArray jsonData = json.optJSONArray("data");
        Gson gson = new Gson();
        List<FormCategoryData> categoryList =
                gson.fromJson(jsonData == null ? "[]" : jsonData.toString(), new TypeToken<List<FormCategoryData>>()
                {
                }.getType());
        return categoryList;
    }
}
