package com.altebex.sdk.event;

import java.io.Serializable;

public class ActionMessage extends BaseMessage {
    public static final int CODE_ACTION = 50 + 1;

    public ActionMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    /**
     * This tag is kept in the bundle only, not as payload.
     */
    public ActionMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    public ActionMessage(int code, Object tag) {
        super(code, tag);
    }

    public ActionMessage(int code) {
        super(code);
    }


}
