package com.altebex.sdk.event.common;

import com.altebex.sdk.event.BaseMessage;

/**
 * Asks the gathering (payment record) lists to reload (type 0).
 */
public class GatheringRefreshEvent extends BaseMessage {

    public GatheringRefreshEvent(int type) {
        super(type);
    }

    public int getType() {
        return getCode();
    }
}
