/*
 * Event message for synergy outcomes (accepted, rejected, unlinked) and for client or supplier
 * additions; each constructor forwards its arguments unchanged to BaseMessage.
 */
package com.altebex.sdk.event;

import java.io.Serializable;

public class SynergyMessage extends BaseMessage {


    /**
     * Codes 51 to 54 overlap other classes' codes; receivers must check the class too.
     */
    public static final int CODE_SYNERGY_ACCEPTED = 50 + 1;
    public static final int CODE_SYNERGY_REJECTED = 50 + 2;
    public static final int CODE_CLIENT_SUPPLIER_ADDED = 50 + 3;
    public static final int CODE_SYNERGY_UNLINKED = 50 + 4;

    public SynergyMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    public SynergyMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    /**
     * Only a tag whose static type is not Serializable reaches this overload; a null literal goes
     * to the Serializable one.
     */
    public SynergyMessage(int code, Object tag) {
        super(code, tag);
    }

    public SynergyMessage(int code) {
        super(code);
    }


}
