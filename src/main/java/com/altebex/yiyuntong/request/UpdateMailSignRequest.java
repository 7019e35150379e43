/*
 * Updates the signature of one mail account: mail id, signature name and content go into a JSON
 * object under the "json" body key, and parseJson returns parseResult's null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class UpdateMailSignRequest extends BaseHttpApi<String> {
    private String mailId;
    private String signName;
    private String signContent;

    public UpdateMailSignRequest() {
        super("/phone/PmailAction/updateMailSign");
    }

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseResult(response);
    }

    /**
     * The superclass runs before "json" is added; put skips null values, so if only setMailId and
     * setSignContent were called, the object holds just those two keys.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject object = new JSONObject();
        try {
            object.put("mailId",mailId);
            object.put("signName",signName);
            object.put("signContent",signContent);
            params.put("json", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String parseResult(JSONObject response) throws Exception {
        return null;
    }

    public void setSignContent(String signContent) {
        this.signContent = signContent;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }
}
