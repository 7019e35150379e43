/*
 * Loads one SAP form, with the form id in the URL path and the document id sent in the body as
 * "docid", and parses the whole response into a SapMainDataModel through JsonHelper.
 */
package com.altebex.yiyuntong.activity.apply.sap.request;

import com.altebex.yiyuntong.activity.apply.sap.model.SapMainDataModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * sap 表单数据请求
 */
public class SapFormDataRequest extends BaseHttpApi<SapMainDataModel> {

    private String docId;

    public SapFormDataRequest(String mentId) {
        super("/nphone/cust/form/" + mentId);
    }

    @Override
    protected SapMainDataModel parseJson(JSONObject json) throws Exception {
        return parseForm(json);
    }

    protected SapMainDataModel parseForm(JSONObject json) throws Exception {
        return JsonHelper.parseSapMainData(json.toString());
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        // docId is read when the body is filled, so setDocId has to come first; until then the
        // value is null.
        params.put("docid", docId);
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }
}
