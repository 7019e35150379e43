/*
 * Submits an approval decision for a workflow document. The caller sets the ids, optional dynamic
 * user, remark and reject process through the setters. replenishBodyParams builds one JSON object
 * from them and places it under "json". The parsed result is always null, so callers learn only
 * whether the request itself succeeded.
 */
package com.altebex.yiyuntong.request;

import android.text.TextUtils;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class ApproveSubmitRequest extends BaseHttpApi<String> {
    private String mentId;
    private String docId;
    private String dynamicUser;
    private String wftId;
    private String submitRemark;
    private String rejectProc;
    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseData(response);
    }

    public ApproveSubmitRequest() {
        super("/phone/PapproveAction/getApproveyessub");
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);
        try {

            JSONObject json = new JSONObject();
            json.put("mentid", mentId);
            json.put("docid", docId);
            // submitproc is always 1. The opinion carries submitRemark (empty when unset). The audio
            // and file fields are always sent empty, with audiosize as the string "0".
            json.put("submitproc", 1);
            json.put("dynamicuser", dynamicUser);
            json.put("wftid", wftId);
            json.put("rejectproc", "");
            // TextUtils.isEmpty treats null and "" alike, so both select this branch with
            // submittype 2 and returntype 1. A non-empty dynamicUser gives submittype 5 and
            // returntype 0. nextuser is empty either way.
            if(TextUtils.isEmpty(dynamicUser)) {
                json.put("submittype", 2);
                json.put("returntype", 1);
                json.put("nextuser", "");
            } else {
                json.put("nextuser", "");
                json.put("submittype", 5);
                json.put("returntype", 0);
            }
            json.put("opinion", submitRemark == null ? "" : submitRemark);
            json.put("audiosize", "0");
            json.put("audioname", "");
            json.put("arrayfileid", "");
            // This replaces the empty value written earlier. With org.json, a null rejectProc
            // removes the key rather than sending an empty string.
            json.put("rejectproc", rejectProc);
            params.put("json", json);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ignores the response and always returns null.
     */
    protected String parseData(JSONObject response) throws Exception {
        return null;
    }

    public void setMentId(String mentId) {
        this.mentId = mentId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDynamicUser(String dynamicUser) {
        this.dynamicUser = dynamicUser;
    }

    public void setWftId(String wftId) {
        this.wftId = wftId;
    }

    public void setSubmitRemark(String submitRemark) {
        this.submitRemark = submitRemark;
    }

    public void setRejectProc(String rejectProc) {
        this.rejectProc = rejectProc;
    }
}
