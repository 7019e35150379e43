/*
 * Builds a detail request for a caller-supplied URL, sending a dbc id and an id inside one JSON
 * body parameter. Its parsed result is always null.
 */
package com.altebex.yiyuntong.request;

import java.util.Map;

import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

public class DbcDetailRequest extends BaseHttpApi {
    private String dbcid ;
    private String id ;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResponse(json);
    }

    protected String parseResponse(JSONObject json) throws Exception {
        return null;
    }

    /**
     * The endpoint is not fixed here, so each caller passes the path or URL to use.
     */
    public DbcDetailRequest(String apiUrl) {
        super(apiUrl);
    }

    /**
     * Adds the JSON object itself under "json". If building it fails, the error is printed and the
     * entry is left out.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);

        JSONObject jsonObject = new JSONObject();
        try {
            // The same dbcid value goes out under both the "dbcidx" and "dbcid" keys.
            jsonObject.put("dbcidx", dbcid);
            jsonObject.put("dbcid", dbcid);
            jsonObject.put("id", id);
            params.put("json", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setDbcid(String dbcid) {
        this.dbcid = dbcid;
    }

    public void setId(String id) {
        this.id = id;
    }
}
