/*
 * Saves an attention label for a set of customer ids and returns the response's "msg" text. The
 * request is posted to an absolute URL rather than to a path.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class SaveCustAttentionRequest extends BaseHttpApi<String> {
    private String ids;
    private String label;

    public SaveCustAttentionRequest() {
        super("http://203.0.113.5:8111/wdcrm/crm/phone/cust/saveattention");
    }

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseMessage(response);
    }

    /**
     * Unlike its siblings, this puts ids and label straight into the map as separate entries, not
     * inside a "json" object.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        params.put("ids",ids);
        params.put("label",label);
    }

    /**
     * optString returns "" when "msg" is absent, so the result is never null.
     */
    protected String parseMessage(JSONObject response) throws Exception {
        return response.optString("msg");
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
