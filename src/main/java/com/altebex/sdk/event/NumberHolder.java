package com.altebex.sdk.event;

public class NumberHolder {
    public int count;

    public NumberHolder(int count) {
        this.count = count;
    }

    /**
     * count stays at 0 until it is assigned.
     */
    public NumberHolder() {

    }
}
