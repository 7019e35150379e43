/*
 * Retrieves connection settings from the getOdooSt endpoint for a mobile and password, writes them
 * into the static ApiEndpoints fields and returns part of them as a map. Any code reading
 * cerpBaseUrl, cerpLoginUrl or cerpAuxUrl sees these values only after this parse has run.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OdooStRequest extends BaseHttpApi {

    private String odooBase;
    private String odooLogin;
    private String dbName;
    private int serviceFlag;
    private String mobile;
    private String password;

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseConfig(jsonObject);
    }

    public OdooStRequest() {
        super("/phone/PClientAction/getOdooSt");
    }

    /**
     * Mobile and password are each sent only when set, so a null one is left out rather than put
     * into the map.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        if (mobile != null) params.put("mobile", mobile);
        if (password != null) params.put("password", password);
    }

    /**
     * odooBase, odooLogin and dbname must all exist under data, or getString throws before any
     * static field is changed. stodooService is read from the top level of the response, not from
     * data, and becomes an empty string when missing. The map holds odooBase, odooLogin and st,
     * while dbname only reaches ApiEndpoints.cerpAuxUrl.
     */
    protected Map<String, String> parseConfig(JSONObject jsonObject) throws Exception {
        String odooBase = jsonObject.getJSONObject("data").getString("odooBase");
        String odooLogin = jsonObject.getJSONObject("data").getString("odooLogin");
        String dbName = jsonObject.getJSONObject("data").getString("dbname");
        String st = jsonObject.optString("stodooService");
        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("odooBase",odooBase);
        resultMap.put("odooLogin",odooLogin);
        ApiEndpoints.cerpLoginUrl = odooLogin;
        ApiEndpoints.cerpBaseUrl = odooBase;
        ApiEndpoints.cerpAuxUrl = dbName;
        resultMap.put("st",st);
        return resultMap;
    }

    public void setOdooBase(String odooBase) {
        this.odooBase = odooBase;
    }

    public void setOdooLogin(String odooLogin) {
        this.odooLogin = odooLogin;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public void setServiceFlag(int serviceFlag) {
        this.serviceFlag = serviceFlag;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
