/*
 * Holds one leave form type as a code paired with its display text, both readable only.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class LeaveFormTypeModel implements Serializable {
    private String code;
    private String text;

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
