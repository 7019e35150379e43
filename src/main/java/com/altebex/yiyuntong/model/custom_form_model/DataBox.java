/*
 * Wraps a list of FieldValue rows; PropList keeps one such box per key in fieldValues.
 */
package com.altebex.yiyuntong.model.custom_form_model;

import java.io.Serializable;
import java.util.List;

public class DataBox implements Serializable {
    List<FieldValue> data;

    public List<FieldValue> getData() {
        return data;
    }

    public void setData(List<FieldValue> data) {
        this.data = data;
    }
}
