/*
 * Asks the server for one app's permission: the body carries appId under "appid", and the
 * response's "data" field comes back as a string.
 */
package com.altebex.yiyuntong.request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

/**
 * 获取app权限
 */

public class AppJurisdictionApi extends BaseHttpApi {
    /**
     * Stays 0 unless setAppId is called before the request is built.
     */
    private int appId;

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseResult(jsonObject);
    }

    public AppJurisdictionApi() {
        super("/phone/PloginAction/getAppJurisdiction");
    }

    @Override
    protected void replenishBodyParams(Map paramMap) {
        super.replenishBodyParams(paramMap);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", appId);
            // "json" is added to the map only when the put above succeeded.
            paramMap.put("json", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    protected String parseResult(JSONObject jsonObject)throws Exception {
        // getString throws when "data" is missing and turns non-string values into their text
        // form.
        return jsonObject.getString("data");
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }
}
