package com.altebex.sdk.event;

public class PolicyRefreshEvent {
    public int code;

    public PolicyRefreshEvent(int code) {
        this.code = code;
    }

    /**
     * code stays at 0 until it is assigned.
     */
    public PolicyRefreshEvent() {

    }
}
