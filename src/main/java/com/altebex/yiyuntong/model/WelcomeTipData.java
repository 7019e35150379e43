/*
 * Carries a single greeting text, read-only.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class WelcomeTipData implements Serializable {
    private String greetings;

    public String getGreetings() {
        return greetings;
    }
}
