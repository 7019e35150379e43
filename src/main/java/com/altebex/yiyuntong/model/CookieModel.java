/*
 * Read-only name/value pair for one cookie; with no setters, both fields can be filled only
 * reflectively.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class CookieModel implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
