/*
 * Event carrying only a type, which is kept as the BaseMessage code.
 */
package com.altebex.sdk.event.bus;

import com.altebex.sdk.event.BaseMessage;

/**
 * The business opportunities changed (type 0).
 */
public class EventMessage extends BaseMessage {

    public EventMessage(int type) {
        super(type);
    }

    /**
     * Gives back the constructor's type by reading it through getCode.
     */
    public int getType() {
        return getCode();
    }
}
