package com.altebex.sdk.event;

public class PolicyRefreshEvent {
    public int count;

    public PolicyRefreshEvent(int count) {
        this.count = count;
    }

    /**
     * count stays at 0 until it is assigned.
     */
    public PolicyRefreshEvent() {

    }
}
