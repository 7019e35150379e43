/*
 * Asks the server to delete an entry named by a log number sent in the URL, and gives back no
 * parsed result.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class DeleteUserLpnRequest extends BaseHttpApi {

    private int logNum;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResult(json);
    }

    public DeleteUserLpnRequest() {
        super("/phone/PlpnUseqAction/delUserLpnUserq");
    }

    @Override
    protected void replenishUrlParams(Map map) {
        // The int is sent as its decimal string, so 42 becomes "42"; if it was never set it goes
        // out as "0".
        map.put("logNum", String.valueOf(logNum));
    }

    public void setLogNum(int logNum) {
        this.logNum = logNum;
    }

    protected JSONObject parseResult(JSONObject json) throws Exception {
        // The response body is ignored, and callers always get null.
        return null;
    }
}
