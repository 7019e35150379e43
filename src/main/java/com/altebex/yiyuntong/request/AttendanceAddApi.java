/*
 * Records an attendance sign-in. replenishBodyParams copies the location, address, content, audio
 * and file-id fields into a JSON object and adds it as a string under "json", with the file under
 * "file". parseJson returns the whole response object unchanged for the caller to read.
 */
package com.altebex.yiyuntong.request;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

/**
 * 添加考勤记录接口
 */

public class AttendanceAddApi extends BaseHttpApi {
    private JSONObject params;
    private File file;
    private String orgId;
    private String sineType;
    private String sineAddress;
    private String sineContent;
    private String positionX;
    private String positionY;
    private String audioSize;
    private String audioName;
    private String fileId;
    private String yunFileId;
    /**
     * Sent as "isOut". It defaults to 0 when setIsOut is never called.
     */
    private int isOut;
    private String city;
    private String street;

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseResult(jsonObject);
    }

    public AttendanceAddApi() {
        super("/phone/PattendanceAction/doAttendanceAdd");
    }

    @Override
    protected void replenishBodyParams(Map paramMap) {
        super.replenishBodyParams(paramMap);
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("orgid",orgId);
            jsonObject.put("sinetype",sineType);
            jsonObject.put("sineaddress",sineAddress);
            jsonObject.put("sinecontent",sineContent);
            jsonObject.put("positionx",positionX);
            jsonObject.put("positiony",positionY);
            jsonObject.put("audiosize",audioSize);
            jsonObject.put("audioname",audioName);
            jsonObject.put("fileid",fileId);
            // The server keys mix case here ("yunFileid", "isOut"), unlike the lowercase keys
            // above. They must be kept exactly as written.
            jsonObject.put("yunFileid",yunFileId);
            jsonObject.put("isOut",isOut);
            jsonObject.put("city",city);
            jsonObject.put("street",street);
        }catch (JSONException e){
            // A JSONException stops filling at that key, but the keys added before it are still
            // sent.
            e.printStackTrace();
        }
        // Serialized to a string, and added outside the try, so "json" is always present even
        // after an exception.
        paramMap.put("json",jsonObject.toString());
        // Added unconditionally, so the map always holds a "file" entry, which is null when
        // setFile was not called.
        paramMap.put("file",file);
    }

    protected JSONObject parseResult(JSONObject jsonObject)throws Exception {
        return jsonObject;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setSineType(String sineType) {
        this.sineType = sineType;
    }

    public void setSineAddress(String sineAddress) {
        this.sineAddress = sineAddress;
    }

    public void setSineContent(String sineContent) {
        this.sineContent = sineContent;
    }

    public void setPositionX(String positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(String positionY) {
        this.positionY = positionY;
    }

    public void setAudioSize(String audioSize) {
        this.audioSize = audioSize;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setYunFileId(String yunFileId) {
        this.yunFileId = yunFileId;
    }

    public void setIsOut(int isOut) {
        this.isOut = isOut;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
