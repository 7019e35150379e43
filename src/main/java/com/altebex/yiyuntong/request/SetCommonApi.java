/*
 * Fetches the form categories of one type. The type is placed into the URL path, and the "data"
 * array is mapped by Gson into a FormCategoryData list.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.FormCategoryData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

/**
 * 获取表单类别
 */

public class SetCommonApi extends BaseHttpApi {
    /**
     * String.format replaces the %s in requestUrl with type. For example, type "3" ends the url in
     * "/setCommon/3".
     */
    public SetCommonApi(String type) {
        super("/nphone/edit/setCommon/%s");
        // requestUrl holds the pattern only after super has set it, so the formatting must come
        // after that call.
        requestUrl = String.format(requestUrl, type);
    }

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseFormCategories(jsonObject);
    }

    protected List<FormCategoryData> parseFormCategories(JSONObject jsonObject)throws Exception {
        Gson gson = new Gson();
        // "data" must be present, because optJSONArray returns null and length() would then throw.
        // An empty array returns a new empty list without calling Gson.
        JSONArray data=jsonObject.optJSONArray("data");
        List<FormCategoryData> userList = new ArrayList<>();
        return data.length()>0 ? gson.fromJson(data.toString(), new TypeToken<List<FormCategoryData>>() {
        }.getType()) : userList;
    }
}
