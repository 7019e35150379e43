/*
 * Event message for company verification; every constructor hands its arguments unchanged to
 * BaseMessage.
 */
package com.altebex.sdk.event;

import java.io.Serializable;

public class CompanyVerifyMessage extends BaseMessage {
    public static final int CODE_VERIFY_SUBMITTED = 50 + 1;

    public CompanyVerifyMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    /**
     * A Serializable tag is readable only through the bundle, not getPayload.
     */
    public CompanyVerifyMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    /**
     * Chosen only when the tag's static type is not Serializable; a Serializable-typed or bare
     * null tag goes to the overload above.
     */
    public CompanyVerifyMessage(int code, Object tag) {
        super(code, tag);
    }

    public CompanyVerifyMessage(int code) {
        super(code);
    }


}
