/*
 * Fetches one ten-item page of notice forms and maps the response "data" array to NoticeFragData
 * objects with Gson. The class is typed through the generic parameter.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.NoticeFragData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

public class NoticeFragPageRequest extends BaseHttpApi<List<NoticeFragData>> {
    private int page;

    @Override
    protected List<NoticeFragData> parseJson(JSONObject json) throws Exception {
        return parseResponse(json);
    }

    public NoticeFragPageRequest() {
        super("/phone/PapproveAction/getNotiFormPageList");
    }

    /**
     * The page size is fixed at 10 here, and page is 0 unless setPage was called.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);
            jsonObject.put("size", 10);
            params.put("json", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty array skips Gson and returns the empty ArrayList created first. A missing "data"
     * makes getJSONArray throw.
     */
    protected List<NoticeFragData> parseResponse(JSONObject json) throws Exception {
        List<NoticeFragData> formDetailDataList = new ArrayList<>();
        Gson gson = new Gson();
        JSONArray jsonArray = json.getJSONArray("data");
        if (jsonArray.length()>0) {
            formDetailDataList = gson.fromJson(jsonArray.toString(),
                    new TypeToken<List<NoticeFragData>>(){}.getType());
        }

        return formDetailDataList;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
