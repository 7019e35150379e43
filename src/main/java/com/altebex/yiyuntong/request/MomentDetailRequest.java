/*
 * Posts JSON built by the caller as the "json" body field and returns the response's "data"
 * object.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class MomentDetailRequest extends BaseHttpApi {
    private JSONObject params;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResult(json);
    }

    public MomentDetailRequest() {
        super("/phone/PcolleagueAction/getBBSDetal");
    }

    @Override
    protected void replenishBodyParams(Map map) {
        super.replenishBodyParams(map);
        // setParams must come first, because a null params makes toString throw.
        map.put("json", params.toString());
    }

    protected JSONObject parseResult(JSONObject json) throws Exception {
        // Returns null when "data" is missing or is not an object.
        return json.optJSONObject("data");
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }
}
