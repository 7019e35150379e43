/*
 * Customer tag with a name and a state, both readable and writable.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class DMSCustomerTag implements Serializable {
    /**
     * Boxed Integer, so an unset state is null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer state;
    private String tagName;

    public Integer getState() {
        return state;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
