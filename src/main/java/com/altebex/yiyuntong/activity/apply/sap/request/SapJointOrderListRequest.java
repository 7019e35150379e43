/*
 * Loads one page of SAP joint orders for a form, filtered by a keyword and by the isMyList value,
 * and parses the "list" array inside "data" into SapListDataModel items with Gson. Each setter
 * only stores a value, and replenishBodyParams copies the values into the request body.
 */
package com.altebex.yiyuntong.activity.apply.sap.request;

import com.altebex.yiyuntong.activity.apply.sap.model.SapListDataModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SapJointOrderListRequest extends BaseHttpApi<List<SapListDataModel>> {
    private String mentId;
    private String keyword;
    private int page;
    private int isMyList;

    public SapJointOrderListRequest() {
        super("/phone/phoneSapAction/sap-joint/order-list");
    }

    @Override
    protected List<SapListDataModel> parseJson(JSONObject json) throws Exception {
        return parseList(json);
    }

    protected List<SapListDataModel> parseList(JSONObject json) throws Exception {
        Gson gson = new Gson();
        // The expected shape is {"data": {"list": [...]}}; an empty array gives an empty list
        // rather than null.
        JSONArray jsonArray = json.optJSONObject("data").optJSONArray("list");
        List<SapListDataModel> list = new ArrayList<>();
        if (jsonArray.length() > 0) {
            list = gson.fromJson(jsonArray.toString(), new TypeToken<List<SapListDataModel>>() {
            }.getType());
        }

        return list;
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        // The puts share one try block, so if one throws, the rest are skipped and the error is
        // only printed.
        try {
            params.put("mentid", mentId);
            params.put("keyword", keyword);
            // page and isMyList are ints, so they are sent as 0 unless set.
            params.put("page", page);
            params.put("isMyList", isMyList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMentId(String mentId) {
        this.mentId = mentId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setIsMyList(int isMyList) {
        this.isMyList = isMyList;
    }
}
