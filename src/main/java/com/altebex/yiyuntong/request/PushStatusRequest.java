/*
 * Reports a message id to the doPushstatus endpoint by adding it to the base JSON body. The parsed
 * result is always null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import org.json.JSONException;
import org.json.JSONObject;

public class PushStatusRequest extends BaseHttpApi {

    private long messageId;

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseResult(jsonObject);
    }

    public PushStatusRequest() {
        super("/phone/pushment/doPushstatus");
    }

    /**
     * This hooks replenishJsonBody rather than the body params and adds messageid as a long to the
     * object after super has made its own additions.
     */
    @Override
    protected void replenishJsonBody(JSONObject jsonObject) {
        super.replenishJsonBody(jsonObject);
        try {
            jsonObject.put("messageid", messageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    protected String parseResult(JSONObject jsonObject) throws Exception {
        return null;
    }
}
