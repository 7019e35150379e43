/*
 * Fetches the current approval node of a document. The body sends docid and mentid, and the
 * response's "data" object is deserialized by Gson into ApproveDetailData.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.ApproveDetailData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

/**
 * 获取当前流程节点
 */

public class CurrentSuccessNodeApi extends BaseHttpApi<ApproveDetailData> {
    /**
     * Defaults to 0 and is sent as "mentid". It should be set together with docId before the
     * request.
     */
    private int mentId;
    private String docId;

    @Override
    protected ApproveDetailData parseJson(JSONObject jsonObject) throws Exception {
        return parseNode(jsonObject);
    }

    public CurrentSuccessNodeApi() {
        super("/phone/PapproveAction/getCurSuccessNode");
    }

    @Override
    protected void replenishBodyParams(Map paramMap) {
        super.replenishBodyParams(paramMap);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("docid", docId);
            jsonObject.put("mentid", mentId);
            // "json" is added only after both puts succeed. An exception leaves the body without
            // it.
            paramMap.put("json", jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    protected ApproveDetailData parseNode(JSONObject jsonObject)throws Exception {
        GsonBuilder builder = new GsonBuilder();
        builder.enableComplexMapKeySerialization();
        Gson gson = builder.create();
        // getJSONObject throws when "data" is missing or is not an object. The TypeToken of this
        // non-generic class resolves to ApproveDetailData itself.
        ApproveDetailData transactData = gson.fromJson(jsonObject.getJSONObject("data").toString(), new TypeToken<ApproveDetailData>() {
        }.getType());
        return transactData;
    }

    public void setMentId(int mentId) {
        this.mentId = mentId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }
}
