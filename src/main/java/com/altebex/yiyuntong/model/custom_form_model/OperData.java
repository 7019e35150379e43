/*
 * Pairs a field key with display text and a boolean flag, as a Serializable bean without logic.
 */
package com.altebex.yiyuntong.model.custom_form_model;

import java.io.Serializable;

public class OperData implements Serializable {
    private String field;
    private String text;
    /**
     * False until setOperation(true) is called.
     */
    private boolean operation;

    public String getField() {
        return field;
    }

    public String getText() {
        return text;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setOperation(boolean operation) {
        this.operation = operation;
    }

    public void setText(String text) {
        this.text = text;
    }
}
