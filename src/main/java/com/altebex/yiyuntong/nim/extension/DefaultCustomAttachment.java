/*
 * Catch-all for unrecognised custom types: it keeps the incoming data object as raw JSON text and
 * re-parses that text when packed, under type 0.
 */
package com.altebex.yiyuntong.nim.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 默认的自定义消息附件.
 */

public class DefaultCustomAttachment extends CustomAttachment {
    private String content;

    public DefaultCustomAttachment() {
        super(0);
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data.toJSONString();
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = null;
        try {
            // Any parse failure is ignored and null is returned, which leaves the packed envelope
            // with only its type.
            data = JSONObject.parseObject(content);
        } catch (Exception ignored) {

        }
        return data;
    }

    public String getContent() {
        return content;
    }
}
