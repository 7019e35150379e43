/*
 * Loads one fixed form's details. mentId and docId go into a JSON body field. The response's
 * "data" object is then taken apart by hand into a FormDetailData, which holds the workflow data
 * and a FormDetail with master keys, master values, one linkage entry, images and voice info.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.FormDetail;
import com.altebex.yiyuntong.model.FormDetailData;
import com.altebex.yiyuntong.model.GPSFormImageData;
import com.altebex.yiyuntong.model.custom_form_model.WFData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormDetailRequest extends BaseHttpApi<FormDetailData> {

    private int mentId;

    private String docId;

    private String[] extraKeys;

    @Override
    protected FormDetailData parseJson(JSONObject json) throws Exception {
        return parseResult(json);
    }

    public FormDetailRequest() {
        super("/phone/PofromAction/getFixedFormDetail");
    }

    @Override
    protected void replenishBodyParams(Map map) {
        super.replenishBodyParams(map);
        JSONObject json = new JSONObject();
        try {
            json.put("mentid", mentId);
            json.put("docid", docId);
            map.put("json", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected FormDetailData parseResult(JSONObject json) throws Exception {
        // A missing "data" object throws here, before parseFormDetail runs.
        return parseFormDetail(json.getJSONObject("data"));
    }

    /**
     * Failures are rethrown, so partly filled data is never returned. For example, a missing
     * "formDetail" makes the parse fail.
     */
    private FormDetailData parseFormDetail(JSONObject json) {
        FormDetailData data = new FormDetailData();
        Gson gson = new Gson();
        try {
            // "wf" is required, and a missing one throws and is rethrown below.
            data.setWf(gson.fromJson(json.getJSONObject("wf").toString(), new TypeToken<WFData>() {
            }.getType()));
            JSONObject formDetail = json.getJSONObject("formDetail");
            FormDetail detail = new FormDetail();
            // masterKeys is a comma-separated string, so "a,b,c" becomes ["a","b","c"]. split
            // drops trailing empty strings, so "a,b," gives two keys.
            detail.setMasterKeys(formDetail.getString("masterKeys").split(","));
            JSONObject master = formDetail.getJSONObject("master");
            HashMap<String, String> masterMap = new HashMap<>();
            // Every key of "master" is copied into a HashMap, each value read with getString, so
            // the server's key order is not kept.
            Iterator it = master.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = master.getString(key);
                masterMap.put(key, value);
            }
            detail.setMaster(masterMap);
            JSONObject linkageJson = formDetail.optJSONObject("linkage");
            HashMap<String, String> linkage = new HashMap<>();
            if (linkageJson != null) {
                // Only this one key is copied out of "linkage", and optString stores an empty
                // string when it is absent.
                linkage.put("关联单据", linkageJson.optString("关联单据"));
            }
            // Without a "linkage" object the detail still gets an empty, non-null map.
            detail.setLinkage(linkage);
            JSONArray images = formDetail.optJSONArray("images");
            List<GPSFormImageData> imageList = new ArrayList<>();
            // Without an "images" array the detail gets an empty list rather than null.
            if (images != null) {
                imageList = gson.fromJson(images.toString(), new TypeToken<List<GPSFormImageData>>() {
                }.getType());
            }
            detail.setImages(imageList);
            // optString gives an empty string when voiceUrl or voiceSize is missing.
            detail.setVoiceUrl(formDetail.optString("voiceUrl"));
            detail.setVoiceSize(formDetail.optString("voiceSize"));
            data.setFormDetail(detail);
        } catch (Exception e) {
            e.printStackTrace();
            // Wrapping in RuntimeException lets checked JSON errors leave a method that declares
            // none.
            throw new RuntimeException(e);
        }
        return data;
    }

    public void setMentId(int mentId) {
        this.mentId = mentId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }
}
