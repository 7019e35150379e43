/*
 * Searches CRM customers one page at a time. It sends the paging window and search text as URL
 * parameters and turns the data array into CustomerModel objects with Gson.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.CustomerModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchCustPageRequest extends BaseHttpApi {

    private int start;
    private int length;
    private String query = "";// 查询内容
    private String areaName = "";

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseCustomers(jsonObject);
    }

    public SearchCustPageRequest() {
        super("http://203.0.113.5:8111/wdcrm/crm/phone/cust/searchCrmCustListByPage");
    }

    /**
     * Numbers are sent as text, so start 20 and length 10 go out as "20" and "10". position is
     * always "0". q and areaname start as empty strings, so they are present even when no search
     * is set, unless a setter passes null.
     */
    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        params.put("start", start + "");
        params.put("q", query);
        params.put("position", "0");
        params.put("length", length + "");
        params.put("areaname", areaName);
    }

    /**
     * A reply without a data array throws from getJSONArray, and an empty array gives an empty
     * list.
     */
    protected List<CustomerModel> parseCustomers(JSONObject jsonObject) throws Exception {
        Gson gson = new Gson();
        List<CustomerModel> custList = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<CustomerModel>>() {
        }.getType());
        return custList;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
