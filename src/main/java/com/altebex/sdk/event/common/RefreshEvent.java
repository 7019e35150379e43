package com.altebex.sdk.event.common;

import com.altebex.sdk.event.BaseMessage;

/**
 * Asks the open lists and details to reload (type 0).
 */
public class RefreshEvent extends BaseMessage {

    public RefreshEvent(int type) {
        super(type);
    }

    public int getType() {
        return getCode();
    }
}
