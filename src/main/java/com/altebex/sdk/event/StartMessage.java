package com.altebex.sdk.event;

import java.io.Serializable;

public class StartMessage extends BaseMessage {
    public static final int CODE_START = 50 + 1;

    /**
     * result is stored as extra; this tag is not put into the bundle.
     */
    public StartMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    public StartMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    public StartMessage(int code, Object tag) {
        super(code, tag);
    }

    public StartMessage(int code) {
        super(code);
    }
}
