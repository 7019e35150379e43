/*
 * Carries form values in two shapes: fieldValue maps keys to single values of any type, and
 * fieldValues maps keys to DataBox wrappers. Each DataBox holds a list of FieldValue rows. Both
 * maps are null until set.
 */
package com.altebex.yiyuntong.model.custom_form_model;

import java.io.Serializable;
import java.util.HashMap;

public class PropList implements Serializable {
    private HashMap<String, Object> fieldValue;
    private HashMap<String ,DataBox> fieldValues;

    public HashMap<String, Object> getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(HashMap<String, Object> fieldValue) {
        this.fieldValue = fieldValue;
    }

    public HashMap<String, DataBox> getFieldValues() {
        return fieldValues;
    }

    public void setFieldValues(HashMap<String, DataBox> fieldValues) {
        this.fieldValues = fieldValues;
    }
}
