/*
 * Describes a phone kind by a Constants.PhoneType value, together with a dictionary name and code.
 */
package com.altebex.yiyuntong.model;

import com.altebex.yiyuntong.config.Constants;

import java.io.Serializable;

public class MobileType implements Serializable {
    private Constants.PhoneType mobileType;
    private String dicName;
    /**
     * dicCode has a setter but no getter in this class, so only dicName and mobileType can be read
     * back.
     */
    private String dicCode;

    public String getDicName() {
        return dicName;
    }

    public Constants.PhoneType getMobileType() {
        return mobileType;
    }

    public void setDicCode(String dicCode) {
        this.dicCode = dicCode;
    }

    public void setDicName(String dicName) {
        this.dicName = dicName;
    }

    public void setMobileType(Constants.PhoneType mobileType) {
        this.mobileType = mobileType;
    }
}
