/*
 * Loads one page of SAP documents for a form, filtered by status and a search string, and parses
 * the top-level "data" array into SapListDataModel items with Gson. Setters store the filters, and
 * replenishBodyParams copies them into the body under "mentid", "status", "page" and "search".
 * Getters let a caller read back the current values.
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

/**
 * sap单据列表请求
 */
public class SapListRequest extends BaseHttpApi<List<SapListDataModel>> {

    private String mentId;
    private String status;
    private int page;
    private String search;

    public SapListRequest() {
        super("/phone/phoneSapAction/selectSapList");
    }

    @Override
    protected List<SapListDataModel> parseJson(JSONObject json) throws Exception {
        return parseList(json);
    }

    protected List<SapListDataModel> parseList(JSONObject json) throws Exception {
        Gson gson = new Gson();
        JSONArray jsonArray = json.optJSONArray("data");
        List<SapListDataModel> list = new ArrayList<>();
        // Expects {"data": [...]}; an empty array leaves the empty list in place, so callers get
        // an empty list, not null.
        if (jsonArray.length() > 0) {
            list = gson.fromJson(jsonArray.toString(), new TypeToken<List<SapListDataModel>>() {
            }.getType());
        }
        return list;
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        try {
            params.put("mentid", mentId);
            params.put("status", status);
            // page is an int field, so it is sent as 0 until setPage is called.
            params.put("page", page);
            params.put("search", search);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMentId() {
        return mentId;
    }

    public void setMentId(String mentId) {
        this.mentId = mentId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
