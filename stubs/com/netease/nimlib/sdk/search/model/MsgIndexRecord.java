// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: a message found by a search.
package com.netease.nimlib.sdk.search.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public class MsgIndexRecord implements Serializable {

    private final IMMessage message;
    private final Record record;

    /** The search hits of one session: count is how many of its messages matched. */
    public static class Record implements Serializable {
        public final int count;

        Record(int count) {
            this.count = count;
        }
    }

    public MsgIndexRecord(IMMessage message) {
        this(message, 1);
    }

    public MsgIndexRecord(IMMessage message, int count) {
        this.message = message;
        this.record = new Record(count);
    }

    public Record getRecord() {
        return record;
    }

    public IMMessage getMessage() {
        return message;
    }

    public String getSessionId() {
        return message.getSessionId();
    }

    public SessionTypeEnum getSessionType() {
        return message.getSessionType();
    }

    public long getTime() {
        return message.getTime();
    }
}
