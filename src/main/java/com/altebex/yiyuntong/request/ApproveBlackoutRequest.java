/*
 * Builds the request that sends a document id and an integer ment id as one JSON body parameter.
 * Its parsed result is always null, so callers get no payload from the response.
 */
package com.altebex.yiyuntong.request;

import java.util.Map;

import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

public class ApproveBlackoutRequest extends BaseHttpApi {
    private String docId;
    private int mentId;

    /**
     * Hands the response to parseResponse, so subclasses can change the result by overriding that
     * method alone.
     */
    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResponse(json);
    }

    protected String parseResponse(JSONObject json) throws Exception {
        return null;
    }

    public ApproveBlackoutRequest() {
        super("/phone/PapproveAction/getApproveblackout");
    }

    /**
     * Adds one "json" entry holding the object itself, not its string form. If put fails, the
     * error is printed and no "json" entry is added.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);

        JSONObject jsonObject = new JSONObject();
        try {
            // Fields that were never set go in as their defaults: docId as null and mentId as 0.
            jsonObject.put("docid", docId);
            jsonObject.put("mentid", mentId);
            params.put("json", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setMentId(int mentId) {
        this.mentId = mentId;
    }
}
