/*
 * Sends a union id and an api type inside the "json" body entry to the comLoginQV endpoint.
 * parseResult returns null, so callers get no parsed value.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class ComLoginQvRequest extends BaseHttpApi {

    public ComLoginQvRequest() {
        super("/phone/PloginAction/comLoginQV");
    }

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResult(json);
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject jsonObject = new JSONObject();
        // The catch below is empty. If building the object fails, the request goes out without a
        // "json" entry and nothing is logged.
        try {
            jsonObject.put("unionid", unionId);
            jsonObject.put("apitype", apiType);
            params.put("json", jsonObject);
        } catch (Exception e) {
        }
    }

    private String unionId;
    /**
     * apiType is an int, so it is sent as 0 when setApiType was never called. An unset unionId is
     * instead left out of the object.
     */
    private int apiType;

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setApiType(int apiType) {
        this.apiType = apiType;
    }

    protected String parseResult(JSONObject json) throws Exception {
        return null;
    }
}
