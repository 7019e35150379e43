/*
 * Fetches a page of pending forms from a URL the caller supplies, sending only page and size, and
 * converts the data array into CustomizePendingFormData objects. The generic type makes parseJson
 * return the typed list directly.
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

public class PendingFormPageRequest extends BaseHttpApi<List<CustomizePendingFormData>> {

    private int page;

    @Override
    protected List<CustomizePendingFormData> parseJson(JSONObject jsonObject) throws Exception {
        return parsePendingForms(jsonObject);
    }

    public PendingFormPageRequest(String url) {
        super(url);
    }

    /**
     * The body object holds page and a fixed size of 20 and is put under json as a JSONObject, not
     * as a string. page is 0 unless setPage is called.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("size", 20);
            params.put("json", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing, non-array or empty data value yields an empty ArrayList. Otherwise Gson builds
     * the list from the array's text.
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
