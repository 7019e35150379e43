/*
 * Fetches promotion pricing. The reply's "data" object is copied field by field into a
 * SparedAppData: Docid and PromSum are read as integers, and the other three values as doubles.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.SparedAppData;
import com.altebex.yiyuntong.net.BaseHttpApi;

import org.json.JSONException;
import org.json.JSONObject;

public class PromInfoRequest extends BaseHttpApi {

    public PromInfoRequest() {
        super("/phone/PromAction/getPromInfo");
    }

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parsePromInfo(json);
    }

    protected SparedAppData parsePromInfo(JSONObject json) throws Exception {
        // A missing "data" object throws out of parseJson, rather than giving an empty
        // SparedAppData.
        JSONObject jsonObject = json.getJSONObject("data");
        return toSparedAppData(jsonObject);
    }

    private SparedAppData toSparedAppData(JSONObject jsonObject) {
        SparedAppData data = new SparedAppData();
        // Fields are read in order, and a missing or non-numeric key stops the copy there, so the
        // later fields keep their defaults. For example, if PromWith is absent, Docid, PromSale
        // and PromSum are set, while PromWith and RemSale are not.
        try {
            data.setDocid(jsonObject.getInt("Docid"));
            data.setPromSale(jsonObject.getDouble("PromSale"));//当前总价
            data.setPromSum(jsonObject.getInt("PromSum"));//当前数量
            data.setPromWith(jsonObject.getDouble("PromWith"));//原价
            data.setRemSale(jsonObject.getDouble("RemSale"));//优惠
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }
}
