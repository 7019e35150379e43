package com.altebex.sdk.event;

import java.io.Serializable;

public class PayloadMessage extends BaseMessage {

    public static final int CODE_PAYLOAD = 50 + 0;

    public PayloadMessage(int resultCode) {
        super(resultCode);
    }

    /**
     * The tag is readable only through the bundle; getPayload returns null.
     */
    public PayloadMessage(int resultCode, Serializable serializableTag) {
        super(resultCode, serializableTag);
    }


}
