/*
 * One selectable value with a selected flag; the flag starts false and changes only through
 * setSelected.
 */
package com.altebex.yiyuntong.model.custom_form_model;

import java.io.Serializable;

public class Option implements Serializable {
    private String value;
    private boolean selected;

    public String getValue() {
        return value;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
