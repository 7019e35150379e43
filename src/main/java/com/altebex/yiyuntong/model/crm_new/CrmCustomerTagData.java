/*
 * Mutable tag with a getter and a setter for each of its two fields.
 */
package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;

/**
 * A customer tag: its name and type (1 = selected/company tag).
 */
public class CrmCustomerTagData implements Serializable {
    private String tagName;
    /**
     * Primitive int, so a tag whose type was never set reads 0.
     */
    private int type;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
