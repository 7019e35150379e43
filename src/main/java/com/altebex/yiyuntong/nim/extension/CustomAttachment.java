/*
 * Base for attachments that use the type-plus-data envelope. Subclasses supply parseData and
 * packData, while this class skips parsing on null data coming in and stamps its fixed type on the
 * way out through CustomAttachParser.packData.
 */
package com.altebex.yiyuntong.nim.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件基类.
 */
public abstract class CustomAttachment implements MsgAttachment {

    /**
     * Each subclass constructor sets this once, and it must match a case in the parser's switch
     * for the payload to be read back as the same class.
     */
    protected int type;

    CustomAttachment(int type) {
        this.type = type;
    }

    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        // The send flag is ignored, so stored and outgoing JSON are identical; a null from
        // packData leaves an envelope with only the type.
        return CustomAttachParser.packData(type, packData());
    }

    public int getType() {
        return type;
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
