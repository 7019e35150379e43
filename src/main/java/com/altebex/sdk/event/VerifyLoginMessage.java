/*
 * Event message sent when login verification finishes, with code 51; each constructor passes its
 * arguments straight to BaseMessage.
 */
package com.altebex.sdk.event;

import java.io.Serializable;

public class VerifyLoginMessage extends BaseMessage {
    public static final int CODE_VERIFY_LOGIN_DONE = 50 + 1;

    public VerifyLoginMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    /**
     * This tag is kept in the bundle only, not as payload.
     */
    public VerifyLoginMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    /**
     * Taken when the tag's static type is Object or another type that is not Serializable.
     */
    public VerifyLoginMessage(int code, Object tag) {
        super(code, tag);
    }

    public VerifyLoginMessage(int code) {
        super(code);
    }


}
