package com.altebex.sdk.event;

import java.io.Serializable;

public class PauseMessage extends BaseMessage {

    public static final int CODE_PAUSE = 50 + 1;

    public PauseMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    /**
     * A Serializable tag lands only in the bundle; getPayload stays null.
     */
    public PauseMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    public PauseMessage(int code, Object tag) {
        super(code, tag);
    }

    public PauseMessage(int code) {
        super(code);
    }


}
