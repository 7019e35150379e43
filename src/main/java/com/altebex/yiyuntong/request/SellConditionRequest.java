/*
 * Fetches a page of sales opportunities for the login user from the findSellCondition endpoint and
 * maps the reply's "data" array onto SaleChanceData with Gson. Only the start offset can be set;
 * page size and type are fixed.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.SaleChanceData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellConditionRequest extends BaseHttpApi<List<SaleChanceData>> {


    private int start;

    public SellConditionRequest() {
        super("http://192.168.5.33:8111/wdcrm/crm/phone/main/findSellCondition");
    }

    public void setStart(int start) {
        this.start = start;
    }

    @Override
    protected void replenishUrlParams(Map<String, String> params) {
        super.replenishUrlParams(params);
        params.put("start", "" + start);
        // Page size is fixed at 10 rows and type is always "O", so start is the only value that
        // changes between calls.
        params.put("length", "10");
        params.put("type", "O");
        // The user id is read from the session when the parameters are built.
        params.put("userid", UserSession.getInstance().getLoginUserId());
    }

    @Override
    protected List<SaleChanceData> parseJson(JSONObject json) throws Exception {
        return parseSaleChanceList(json);
    }

    protected List<SaleChanceData> parseSaleChanceList(JSONObject json) throws Exception {
        // getJSONArray throws when "data" is missing or is not an array, so such a reply fails
        // instead of returning an empty list.
        JSONArray jsonData = json.getJSONArray("data");
        Gson gson = new Gson();
        List<SaleChanceData> saleChanceList =
                gson.fromJson(jsonData.toString(), new TypeToken<List<SaleChanceData>>() {
                }.getType());
        return saleChanceList;
    }


}
