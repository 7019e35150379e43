/*
 * Turns the JSON carried by custom messages back into attachment objects and builds that JSON for
 * sending. Every payload is an envelope with an integer "type" and an optional "data" object.
 * parse picks the attachment class from the type and then lets that attachment read its own fields
 * from data. packData builds the same envelope that CustomAttachment.toJson and
 * SnapChatAttachment.toJson emit, and an unknown type falls back to DefaultCustomAttachment.
 */
package com.altebex.yiyuntong.nim.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息附件解析器.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // getIntValue gives 0 when "type" is absent, and 0 matches no case, so such payloads
            // land in the default branch.
            int type = object.getIntValue(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            switch (type) {
                // The burn-after-reading attachment reads data in its constructor; if data is
                // missing, that read throws, and the catch leaves the result null.
                case CustomAttachmentType.SnapChat:
                    // 阅后即焚附件不是 CustomAttachment，直接返回
                    return new SnapChatAttachment(data);
                case CustomAttachmentType.Guess:
                    attachment = new GuessAttachment();
                    break;
                case CustomAttachmentType.sysNotify:
                    attachment = new SysNotifyAttachment();
                    break;
                case CustomAttachmentType.Sticker:
                    attachment = new StickerAttachment();
                    break;
                case CustomAttachmentType.timeEndNotify:
                    attachment = new TimeEndAttachment();
                    break;
                case CustomAttachmentType.ediOrderMsg:
                    attachment = new EdiAttachment();
                    break;
                case CustomAttachmentType.ediOrderNotice:
                    attachment = new EdiNoticeAttachment();
                    break;
                case CustomAttachmentType.teamShare:
                    attachment = new TeamShareAttachment();
                    break;
                case CustomAttachmentType.synergyNotice:
                    attachment = new SynergyAttachment();
                    break;
                case CustomAttachmentType.form:
                    attachment = new FormAttachment();
                    break;
                case CustomAttachmentType.MultiRetweet:
                    attachment = new MultiRetweetAttachment();
                    break;
                case CustomAttachmentType.NetFile:
                    attachment = new NetFileAttachment();
                    break;
                default:
                    attachment = new DefaultCustomAttachment();
                    break;
            }

            // fromJson skips parsing when data is null, so an envelope without "data" gives an
            // attachment with default field values.
            attachment.fromJson(data);
        } catch (Exception e) {
            // If parseObject fails, null is returned; if fromJson fails, the created attachment is
            // returned with only the fields set before the error.
            e.printStackTrace();
        }
        return attachment;
    }

    /**
     * Static so that both attachment families share one envelope format; null data leaves the key
     * out, so type 5 with no data gives {"type":5}.
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }

}
