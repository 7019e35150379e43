/*
 * Name and url pair, both readable and writable; either stays null until it is set or filled.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class DataDecisionData implements Serializable {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
