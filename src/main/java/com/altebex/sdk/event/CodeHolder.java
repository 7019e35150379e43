package com.altebex.sdk.event;

/**
 * Mutable code box; shared instances see each other's changes.
 */
public class CodeHolder {
    public int code;

    public CodeHolder(int code) {
        this.code = code;
    }
}
