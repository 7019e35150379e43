/*
 * Submits an approval decision on a document. Callers set the fields below, and
 * replenishBodyParams packs them into one JSON object under "json". An attachment goes under
 * "file" when one is set. parseResult returns null, so callers only learn whether the request
 * itself succeeded.
 */
package com.altebex.yiyuntong.request;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

/**
 * 审批通过接口
 */

public class ApproveSubmitApi extends BaseHttpApi {


    /**
     * Each field maps to a lowercase JSON key. The int fields default to 0, and unset string
     * fields drop their key, because put removes a key whose value is null.
     */
    private int mentId;
    private String docId;
    private int submitType;
    private String wftId;
    private String dynamicUser;
    private String returnType;
    private String rejectProc;
    private int submitProc;
    private String opinion;
    private String audioSize;
    private String audioName;
    private String arrayFileId;
    private File file;
    private String nodeId;
    private String shape;

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseResult(jsonObject);
    }

    public ApproveSubmitApi() {
        super("/phone/PapproveAction/getApproveyessub");
    }


    @Override
    protected void replenishBodyParams(Map paramMap) {
        super.replenishBodyParams(paramMap);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mentid", mentId);
            jsonObject.put("docid", docId);
            jsonObject.put("submittype", submitType);
            jsonObject.put("wftid", wftId);
            jsonObject.put("dynamicuser", dynamicUser);
            jsonObject.put("returntype", returnType);
            jsonObject.put("rejectproc", rejectProc);
            jsonObject.put("submitproc", submitProc);
            // dynamicUser is sent twice, under "dynamicuser" and "nextuser", so both keys always
            // carry the same value.
            jsonObject.put("nextuser", dynamicUser);
            jsonObject.put("opinion", opinion);
            // A null or empty audio size becomes "0", and a null or empty audio name or file id
            // list becomes "". These three keys are therefore always present, unlike the other
            // string keys.
            jsonObject.put("audiosize", TextUtils.isEmpty(audioSize) ? "0" : audioSize);
            jsonObject.put("audioname", TextUtils.isEmpty(audioName) ? "" : audioName);
            jsonObject.put("arrayfileid", TextUtils.isEmpty(arrayFileId) ? "" : arrayFileId);
            jsonObject.put("nodeid", nodeId);
            jsonObject.put("shape", shape);
            paramMap.put("json", jsonObject);
            // The file is added only when one was set, so a request without an attachment has no
            // "file" entry.
            if (file != null) {
                paramMap.put("file", file);
            }
        } catch (Exception e) {
            // Any exception is only printed. If it happens before "json" is added, the map is sent
            // without it.
            e.printStackTrace();
        }
    }

    protected String parseResult(JSONObject jsonObject) throws Exception {
        return null;
    }

    public void setMentId(int mentId) {
        this.mentId = mentId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    public void setWftId(String wftId) {
        this.wftId = wftId;
    }

    public void setDynamicUser(String dynamicUser) {
        this.dynamicUser = dynamicUser;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public void setRejectProc(String rejectProc) {
        this.rejectProc = rejectProc;
    }

    public void setSubmitProc(int submitProc) {
        this.submitProc = submitProc;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public void setAudioSize(String audioSize) {
        this.audioSize = audioSize;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setArrayFileId(String arrayFileId) {
        this.arrayFileId = arrayFileId;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }
}
