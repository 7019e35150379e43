/*
 * Fetches a notice's detail by document id and returns the response "data" field as a string.
 */
package com.altebex.yiyuntong.request;

import java.util.Map;

import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

public class NotiDetailRequest extends BaseHttpApi {
    private String docId;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResponse(json);
    }

    public NotiDetailRequest() {
        super("/phone/PtrendsAction/getNotiDetal");
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("docid", docId);
            params.put("json", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getString throws if "data" is absent, so a response without it fails the parse, not giving
     * null.
     */
    protected String parseResponse(JSONObject json) throws Exception {
        return json.getString("data");
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }
}
