/*
 * Event carrying a single int code in a public field.
 */
package com.altebex.sdk.event;

public class PasswordResetEvent {
    public int code;

    public PasswordResetEvent(int code) {
        this.code = code;
    }
}
