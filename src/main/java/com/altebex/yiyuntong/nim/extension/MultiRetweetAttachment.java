/*
 * A custom attachment carrying the source chat's name and a JSON array of forwarded entries.
 * parseData and packData use the same two keys, sessionName and messages.
 */
package com.altebex.yiyuntong.nim.extension;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 合并转发附件：来源会话名，以及转发的消息（每条 {sender, message}）
 */
public class MultiRetweetAttachment extends CustomAttachment {

    private String sessionName;
    private JSONArray messages;

    public MultiRetweetAttachment() {
        super(CustomAttachmentType.MultiRetweet);
    }

    /**
     * A missing "messages" array reads as empty.
     */
    @Override
    protected void parseData(JSONObject data) {
        sessionName = data.getString("sessionName");
        messages = data.getJSONArray("messages");
        if (messages == null) {
            messages = new JSONArray();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("sessionName", sessionName);
        data.put("messages", messages);
        return data;
    }

    public String getSessionName() {
        return sessionName;
    }

    /**
     * Returns the held array itself, so changes a caller makes to it also appear in what packData
     * writes.
     */
    public JSONArray getMessages() {
        return messages;
    }
}
