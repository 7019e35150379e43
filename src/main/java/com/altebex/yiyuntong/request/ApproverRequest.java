/*
 * Posts a JSON object built by the caller as the "json" body field and returns the response object
 * unchanged.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class ApproverRequest extends BaseHttpApi {
    private JSONObject params;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResult(json);
    }

    public ApproverRequest() {
        super("/phone/PapproveAction/getTempList");
    }

    @Override
    protected void replenishBodyParams(Map map) {
        super.replenishBodyParams(map);
        // setParams must be called first, because a null params makes toString throw here.
        map.put("json", params.toString());
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    protected JSONObject parseResult(JSONObject json) throws Exception {
        // No field is extracted, so callers receive the whole response envelope.
        return json;
    }
}
