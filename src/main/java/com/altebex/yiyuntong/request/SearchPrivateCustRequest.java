/*
 * Lists customers for the logged-in user, paged and filtered by search text and a numeric label,
 * and parses the data array into CustomerModel objects with Gson.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.CustomerModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchPrivateCustRequest extends BaseHttpApi {

    private int start;
    private int length;
    private int label;
    private String query = "";// 查询内容

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseCustomers(jsonObject);
    }

    public SearchPrivateCustRequest() {
        super("http://203.0.113.5:8111/wdcrm/crm/phone/cust/searchCrmCustListPrivate");
    }

    /**
     * All values are sent as text, so label 3 becomes "3", and q starts as an empty string. userid
     * is read from the session each time the parameters are built, so it follows the current login
     * rather than the one at construction.
     */
    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        params.put("start", start + "");
        params.put("length", length + "");
        params.put("q", query);
        params.put("label", label + "");
        params.put("userid", UserSession.getInstance().getLoginUserId());
    }

    /**
     * Gson builds the list from the data array. A missing array throws, and an empty one gives an
     * empty list.
     */
    protected List<CustomerModel> parseCustomers(JSONObject jsonObject) throws Exception {
        Gson gson = new Gson();
        List<CustomerModel> customers = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<CustomerModel>>() {
        }.getType());
        return customers;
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

    public void setLabel(int label) {
        this.label = label;
    }
}
