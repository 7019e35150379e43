/*
 * Serializable pair of an id and a name, both as text, each with a getter and a setter.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class CommonIdNameData implements Serializable {
    private String commonId;
    private String commonName;

    public String getCommonId() {
        return commonId;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonId(String commonId) {
        this.commonId = commonId;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }
}
