/*
 * Pairs a mobile number with a type string, and both can be set and read back as plain strings.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class MeMobileData implements Serializable {
    private String mobile;
    private String type;

    public String getMobile() {
        return mobile;
    }

    public String getType() {
        return type;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setType(String type) {
        this.type = type;
    }
}
