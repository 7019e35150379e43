/*
 * Sends a document reference to a URI chosen by the caller and returns the response's "data"
 * string. Both setters should run before the body is built, or the defaults (0 and no docid) go
 * out.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class ApproveLinkRequest extends BaseHttpApi<String> {
    /**
     * Stays 0 unless setMentId is called, and is sent under the key "mentid".
     */
    private int mentId;
    private String docId;

    @Override
    protected String parseJson(JSONObject json) throws Exception {
        return parseResult(json);
    }

    public ApproveLinkRequest(String uri) {
        super(uri);
    }

    @Override
    protected void replenishBodyParams(Map map) {
        // The superclass fills the map first, and the "json" entry is added on top of whatever it
        // put there.
        super.replenishBodyParams(map);
        JSONObject json = new JSONObject();
        try {
            json.put("mentid", mentId);
            // If docId was never set, org.json drops the "docid" key instead of sending a null
            // value.
            json.put("docid", docId);
            // The JSONObject itself is stored here, while some other requests in this package
            // store its toString form.
            map.put("json", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String parseResult(JSONObject json) throws Exception {
        // getString throws when "data" is missing, so parseJson fails instead of returning null.
        return json.getString("data");
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setMentId(int mentId) {
        this.mentId = mentId;
    }
}
