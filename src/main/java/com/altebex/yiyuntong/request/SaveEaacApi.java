/*
 * Saves one entry of type, money, remark and date. The fields are serialized to a JSON string
 * under "json", and the response is parsed to null.
 */
package com.altebex.yiyuntong.request;

import java.util.Map;

import com.altebex.yiyuntong.net.BaseHttpApi;
import org.json.JSONObject;

public class SaveEaacApi extends BaseHttpApi {

    private String type;
    /**
     * Defaults to 0.0. org.json rejects NaN or infinite doubles with a JSONException.
     */
    private double money;
    private String remark;
    private String date;

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseResult(jsonObject);
    }

    public SaveEaacApi() {
        super("/nphone/eaac/saveEaac");
    }

    @Override
    protected void replenishBodyParams(Map param) {
        super.replenishBodyParams(param);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("money", money);
            jsonObject.put("remark", remark);
            jsonObject.put("date", date);
            // Because this is inside the try, a rejected money value or any other failure leaves
            // "json" out of the body.
            param.put("json", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    protected String parseResult(JSONObject jsonObject) throws Exception {
        return null;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
