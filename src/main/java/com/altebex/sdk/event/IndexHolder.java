/*
 * Mutable holder for a single int index, read and written through its public field.
 */
package com.altebex.sdk.event;

public class IndexHolder {
    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
