/*
 * Holds the text content of a QR code and an int code type.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class QRCodeData implements Serializable {
    private String data;
    /**
     * codeType has a setter only and reads 0 until set.
     */
    private int codeType;

    public String getData() {
        return data;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public void setData(String data) {
        this.data = data;
    }
}
