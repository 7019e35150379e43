package com.altebex.sdk.event;

/**
 * Mutable boolean box; shared instances see each other's changes.
 */
public class NetworkStateEvent {
    public boolean flag;

    public NetworkStateEvent(boolean flag) {
        this.flag = flag;
    }
}
