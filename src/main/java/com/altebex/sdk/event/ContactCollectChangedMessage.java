/*
 * Event message for a change in a contact's collected state; each constructor passes its code,
 * result and tag unchanged to BaseMessage.
 */
package com.altebex.sdk.event;

import java.io.Serializable;

public class ContactCollectChangedMessage extends BaseMessage {

    /**
     * Codes 51 and 52 also occur in other message classes; match on class first.
     */
    public static final int CODE_STATE = 50 + 1;
    public static final int CODE_STATE_CHANGED = 50 + 2;

    public ContactCollectChangedMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    public ContactCollectChangedMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    /**
     * Overload choice follows the tag's static type, so an Object-typed variable lands here even
     * when it holds a Serializable.
     */
    public ContactCollectChangedMessage(int code, Object tag) {
        super(code, tag);
    }

    public ContactCollectChangedMessage(int code) {
        super(code);
    }


}
