/*
 * Requests one page of sales-opportunity change records and maps the reply's "data" array onto
 * SaleChanceData objects with Gson. Paging, status, temp and the search query are set on the
 * instance before sending. All of them go out as URL parameters, together with the login user id
 * that is read from UserSession when the parameters are built.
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

public class ChanceChangeListRequest extends BaseHttpApi<List<SaleChanceData>> {

    private int start;
    private int length;
    private int temp;
    private String status;
    /**
     * Defaults to an empty search term, so "q" is sent even when setQuery is never called.
     */
    private String query ="";

    public ChanceChangeListRequest() {
        super("http://192.168.5.33:8111/wdcrm/crm/phone/chance/crmChangeList");


    }


    @Override
    protected void replenishUrlParams(Map<String, String> params) {
        super.replenishUrlParams(params);
        // The ints are turned into strings by concatenation. For example, start 20 and length 10
        // are sent as "20" and "10".
        params.put("start", "" + start);
        params.put("length", "" + length);
        params.put("status", status);
        params.put("temp", "" + temp);
        params.put("q", query);
        // Read from the session each time parameters are built, not stored on the request.
        params.put("userid", UserSession.getInstance().getLoginUserId());
    }

    @Override
    protected List<SaleChanceData> parseJson(JSONObject json) throws Exception {
        return parseSaleChanceList(json);
    }

    protected List<SaleChanceData> parseSaleChanceList(JSONObject json) throws Exception {
        // getJSONArray throws when "data" is missing or is not an array, so that reply fails the
        // parse instead of giving an empty list.
        JSONArray jsonData = json.getJSONArray("data");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the List<SaleChanceData> element type, so Gson
        // builds typed objects rather than maps.
        List<SaleChanceData> saleChanceList =
                gson.fromJson(jsonData.toString(), new TypeToken<List<SaleChanceData>>() {
                }.getType());
        return saleChanceList;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }
    public int getTemp() {
        return temp;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
