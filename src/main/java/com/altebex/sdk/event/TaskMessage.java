package com.altebex.sdk.event;

import java.io.Serializable;

public class TaskMessage extends BaseMessage {
    public static final int CODE_TASK = 50 + 1;

    public TaskMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    /**
     * A Serializable tag is readable only through the bundle, not getPayload.
     */
    public TaskMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    public TaskMessage(int code, Object tag) {
        super(code, tag);
    }

    public TaskMessage(int code) {
        super(code);
    }


}
