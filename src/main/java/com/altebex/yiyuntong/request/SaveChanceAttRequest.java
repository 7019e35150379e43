/*
 * Sends a chance id and an att string as URL parameters to the saveatt endpoint and returns the
 * reply's "msg".
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class SaveChanceAttRequest extends BaseHttpApi<String> {

    private long chanceId;
    private String att;

    public SaveChanceAttRequest() {
        super("http://192.168.5.33:8111/wdcrm/crm/phone/chance/saveatt");
    }


    @Override
    protected void replenishUrlParams(Map<String, String> params) {
        super.replenishUrlParams(params);
        // The long id is converted to a string by concatenation, so 98765 is sent as "98765".
        params.put("chanceId", "" + chanceId);
        params.put("att", att);
    }

    @Override
    protected String parseJson(JSONObject json) throws Exception {
        return parseMessage(json);
    }

    protected String parseMessage(JSONObject json) throws Exception {
        // optString gives "" rather than throwing when "msg" is absent.
        String msg = json.optString("msg");
        return msg;
    }

    public void setChanceId(long chanceId) {
        this.chanceId = chanceId;
    }

    public void setAtt(String att) {
        this.att = att;
    }
}
