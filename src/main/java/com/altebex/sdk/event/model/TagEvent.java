/*
 * Event carrying only a type, which is kept as the BaseMessage code.
 */
package com.altebex.sdk.event.model;

import com.altebex.sdk.event.BaseMessage;

/**
 * The customer tags changed (type 0).
 */
public class TagEvent extends BaseMessage {

    public TagEvent(int type) {
        super(type);
    }

    /**
     * Same value as getCode.
     */
    public int getType() {
        return getCode();
    }
}
