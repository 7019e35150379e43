package com.altebex.sdk.event;

import java.io.Serializable;

public class AckMessage extends BaseMessage {

	/**
	 * CODE_ACK is 0, the same as the default code of a message built without one.
	 */
	public static final int CODE_ACK = 0;

	public static final int CODE_NACK = 1;

    public AckMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    public AckMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    public AckMessage(int code, Object tag) {
        super(code, tag);
    }

    public AckMessage(int code) {
        super(code);
    }

}
