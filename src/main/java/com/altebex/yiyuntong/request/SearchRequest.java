/*
 * Runs a paged keyword search, placing a JSON object with keyword, type, page and size in the
 * "json" body field, and returns the full response object unchanged.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends BaseHttpApi {
    /**
     * Both are read only when the body is built, so set them before sending.
     */
    private String keyword;
    private int page;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseData(json);
    }

    public SearchRequest() {
        super("/nphone/search");
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject json = new JSONObject();
        try {
            json.put("keyword", keyword);
            // Type is fixed at -1 and page size at 50, so only keyword and page vary between
            // calls.
            json.put("type", -1);
            // Example: keyword "abc" on page 2 sends
            // {"keyword":"abc","type":-1,"page":2,"size":50}; a null keyword drops that key, since
            // org.json's put removes the mapping for a null value.
            json.put("page", page);
            json.put("size", 50);
            // The JSONObject is put itself, not its string form as in the other body builders.
            params.put("json", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getKeyword() {
        return keyword;
    }

    protected JSONObject parseData(JSONObject json) throws Exception {
        return json;
    }


}
