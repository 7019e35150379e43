/*
 * Sends a new post's name, remark and parent post id to the addPostInfo endpoint. The caller sets
 * the three fields, then the base request calls replenishJsonBody to copy them into the JSON body.
 * parseJson passes each response to parseResult, which returns null, so callers get no parsed data
 * back.
 */
package com.altebex.yiyuntong.request;

import org.json.JSONException;
import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

/**
 * 通讯录->添加岗位
 */

public class AddPostInfoApi extends BaseHttpApi {
    private String postName;
    private String remark;
    private String parentPostId;

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseResult(jsonObject);
    }

    public AddPostInfoApi() {
        super("/phone/PloginAction/addPostInfo");
    }

    @Override
    protected void replenishJsonBody(JSONObject jsonObject) {
        // org.json's put removes the key when the value is null, so an unset field is simply
        // absent from the body. A JSONException is only printed, and any keys added before it stay
        // in place.
        try {
            jsonObject.put("postName", postName);
            jsonObject.put("remark", remark);
            // The server key is the all-lowercase "parentpostid", unlike the camelCase "postName"
            // above. Keys must match the server spelling exactly.
            jsonObject.put("parentpostid", parentPostId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected JSONObject parseResult(JSONObject jsonObject) throws Exception {
        return null;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setParentPostId(String parentPostId) {
        this.parentPostId = parentPostId;
    }
}
