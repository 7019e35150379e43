/*
 * Holds an expiry notice attachment with type code 12. parseData fills it from the "content",
 * "url", "iconUrl" and "expiredid" keys, and getters read it back; packData builds no payload.
 */
package com.altebex.yiyuntong.nim.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 已到期附件
 */

public class TimeEndAttachment extends CustomAttachment {

    private String content;
    private String url;
    private String iconUrl;
    private String expiredid;


    /**
     * Package-private, so only code in this package can create it.
     */
    TimeEndAttachment() {
        super(12);
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data.getString("content");
        url = data.getString("url");
        iconUrl = data.getString("iconUrl");
        expiredid = data.getString("expiredid");
    }

    @Override
    protected JSONObject packData() {
        return null;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getExpiredid() {
        return expiredid;
    }
}
