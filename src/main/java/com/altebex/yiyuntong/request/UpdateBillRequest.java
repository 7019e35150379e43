/*
 * Updates one bill entry. The five values from setters become a JSON string under the body key
 * "json", and the response is discarded.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class UpdateBillRequest extends BaseHttpApi {

    private int docId;
    private String eaDate;
    private String eaType;
    private double eaMoney;
    private String eaMark;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResult(json);
    }

    protected String parseResult(JSONObject json) throws Exception {
        // parseJson always returns null, so callers get no parsed data.
        return null;
    }

    public UpdateBillRequest() {
        super("/nphone/eaac/updateEaac");
    }

    @Override
    protected void replenishBodyParams(Map map) {
        super.replenishBodyParams(map);
        JSONObject json = new JSONObject();
        try {
            json.put("docid", docId);
            json.put("eaDate", eaDate);
            json.put("eaType", eaType);
            // A NaN or infinite money value makes put throw, and the catch below then leaves
            // "json" out of the body.
            json.put("eaMoney", eaMoney);
            json.put("eaMark", eaMark);
            map.put("json", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    /**
     * setDate, setType, setMoney and setRemark fill eaDate, eaType, eaMoney and eaMark, which are
     * sent under those same key names.
     */
    public void setDate(String eaDate) {
        this.eaDate = eaDate;
    }

    public void setType(String eaType) {
        this.eaType = eaType;
    }

    public void setMoney(double eaMoney) {
        this.eaMoney = eaMoney;
    }

    public void setRemark(String eaMark) {
        this.eaMark = eaMark;
    }
}
