/*
 * Updates one telephone entry: index, type and number go to the server in a JSON object under the
 * "json" body key, and parseJson returns parseResult's null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * 修改电话
 */
public class ChangeTelRequest extends BaseHttpApi<String> {

    private String telType;

    private String telphone;

    /**
     * Position of the entry being changed; it is an int, so it is sent as 0 when setIndex is never
     * called.
     */
    private int index;

    public ChangeTelRequest() {
        super("/phone/PsetAction/getChangeTelOF");
    }

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseResult(response);
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject object = new JSONObject();
        try {
            // Keys here start with capitals ("Index", "TelType", "Telphone"), unlike the
            // lower-case keys of the sibling requests, and are sent exactly as written; a null
            // type or number is left out by put.
            object.put("Index", index);
            object.put("TelType", telType);
            object.put("Telphone", telphone);
            params.put("json", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setTelType(String telType) {
        this.telType = telType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    protected String parseResult(JSONObject response) throws Exception {
        return null;
    }

}
