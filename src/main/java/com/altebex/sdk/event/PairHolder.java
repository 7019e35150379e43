/*
 * Holds an int code with an optional text label; the one-argument constructor leaves label null.
 */
package com.altebex.sdk.event;

public class PairHolder {
    public int code;
    public String label;

    public PairHolder(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public PairHolder(int code) {
        this.code = code;
    }
}
