/*
 * Order message with codes 51 and 52. Its constructors follow the base: a Serializable tag lands
 * only in the bundle, and an Object tag sets the payload.
 */
package com.altebex.sdk.event;

import java.io.Serializable;

public class EdiOrderMessage extends BaseMessage {

    public static final int CODE_SWITCH_ORDER = 50 + 1;
    public static final int CODE_UNREAD_ORDERS = 50 + 2;

    public EdiOrderMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    public EdiOrderMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    public EdiOrderMessage(int code, Object tag) {
        super(code, tag);
    }

    public EdiOrderMessage(int code) {
        super(code);
    }


}
