/*
 * Pages through customer records on an absolute CRM URL, sending paging, a temp flag and a search
 * query as query parameters, and maps the "data" array to CustomerModel objects with Gson. Callers
 * set the fields before the parameters are built; unset ints go out as "0".
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.CustomerModel;
import com.altebex.yiyuntong.model.SaleChanceData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CustomerListRequest extends BaseHttpApi {

    /**
     * Offset and page size sent as query strings; e.g. start 20 with length 10 sends
     * start=20&length=10.
     */
    private int start;
    private int length;
    private int temp;
    /**
     * Sent as "q" exactly as stored, including null when setQuery is never called.
     */
    private String query;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseCustomers(json);
    }

    public CustomerListRequest() {
        super("http://203.0.113.33:8111/wdcrm/crm/phone/cust/searchCrmCustListTrue");
    }

    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        params.put("start", start + "");
        params.put("length", length + "");
        params.put("temp", temp + "");
        params.put("q", query);
    }

    protected List<CustomerModel> parseCustomers(JSONObject json) throws Exception {
        // The TypeToken subclass keeps the generic List<CustomerModel> type for Gson; a missing
        // "data" array makes getJSONArray throw.
        return new Gson().fromJson(json.getJSONArray("data").toString(), new TypeToken<List<CustomerModel>>() {
        }.getType());
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
