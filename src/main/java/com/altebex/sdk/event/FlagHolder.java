package com.altebex.sdk.event;

/**
 * Mutable boolean box; shared instances see each other's changes.
 */
public class FlagHolder {
    public boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
