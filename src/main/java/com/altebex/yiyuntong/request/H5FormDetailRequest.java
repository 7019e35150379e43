/*
 * Fetches an H5 form detail by document id and ment id. Gson maps the response's "data" object
 * straight onto NoticeFormDetailData, and the class is typed through the generic parameter so
 * parseJson needs no cast.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.NoticeFormDetailData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

public class H5FormDetailRequest extends BaseHttpApi<NoticeFormDetailData> {
    private String docId ;
    private String mentId ;

    @Override
    protected NoticeFormDetailData parseJson(JSONObject json) throws Exception {
        return parseResponse(json);
    }

    /**
     * getJSONObject throws if "data" is missing. Gson fills only the fields whose JSON names
     * match, and the others keep their defaults.
     */
    protected NoticeFormDetailData parseResponse(JSONObject json) throws Exception {
        JSONObject data = json.getJSONObject("data");
        NoticeFormDetailData dataObj = new Gson().fromJson(
                data.toString(),new TypeToken<NoticeFormDetailData>(){}.getType());
        return dataObj;
    }

    public H5FormDetailRequest() {
        super("/phone/PtrendsAction/getH5FormDetail");
    }

    /**
     * The body holds the JSONObject under "json". Here ment id is sent as a string, not as an int.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("docid", docId);
            jsonObject.put("mentid", mentId);
            params.put("json", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMentId(String mentId) {
        this.mentId = mentId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }
}
