package com.altebex.sdk.event;

import java.io.Serializable;

public class StateMessage extends BaseMessage {

    /**
     * Codes 51 and 52 also occur in other message classes; match on class first.
     */
    public static final int CODE_STATE = 50 + 1;
    public static final int CODE_STATE_CHANGED = 50 + 2;

    public StateMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    public StateMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    public StateMessage(int code, Object tag) {
        super(code, tag);
    }

    public StateMessage(int code) {
        super(code);
    }


}
