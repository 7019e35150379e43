package com.altebex.sdk.event;

import java.io.Serializable;

public class SimpleMessage extends BaseMessage {


    public SimpleMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    /**
     * A Serializable tag lands only in the bundle, so getPayload returns null.
     */
    public SimpleMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    public SimpleMessage(int code, Object tag) {
        super(code, tag);
    }

    public SimpleMessage(int code) {
        super(code);
    }


}
