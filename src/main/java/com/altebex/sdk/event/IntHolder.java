/*
 * Mutable box for one int value, kept in a public field.
 */
package com.altebex.sdk.event;

public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
