/*
 * Builds a request to the discuss changeOwner path. Its body carries one JSON string with the tid,
 * owner and origin set by the caller, plus a fixed leave flag. The parse step returns null for
 * every response.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class ChangeOwnerRequest extends BaseHttpApi {

    private String tid;
    private String owner;
    private String origin;

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseResult(jsonObject);
    }

    public ChangeOwnerRequest() {
        super("/nphone/discuss/changeOwner");
    }

    /**
     * The three values are wrapped in a JSONObject, and its string form is sent under json.
     * org.json drops a key whose value is null, and leave is always 1. Any exception while
     * building is printed and leaves the json entry out.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tid", tid);
            jsonObject.put("owner", owner);
            jsonObject.put("origin", origin);
            jsonObject.put("leave", 1);
            params.put("json", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    protected String parseResult(JSONObject jsonObject) throws Exception {
        return null;
    }
}
