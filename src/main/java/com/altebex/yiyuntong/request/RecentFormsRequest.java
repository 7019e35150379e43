/*
 * Loads recently used forms and maps the "data" array to FormCategoryData objects with Gson,
 * yielding an empty list when there is no array.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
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
        // optJSONArray yields null without data, in which case
        // an empty list is returned.
        JSONArray array = json.optJSONArray("data");
        if (array == null) {
            return new ArrayList<FormCategoryData>();
        }
        // The array is reserialised to text so Gson can bind it; the TypeToken carries the
        // List<FormCategoryData> element type.
        return new Gson().fromJson(array.toString(), new TypeToken<List<FormCategoryData>>() {
        }.getType());
    }
}
