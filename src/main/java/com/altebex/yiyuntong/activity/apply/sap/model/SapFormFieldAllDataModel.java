/*
 * Holds a form's field definitions as two lists of FieldData, one for the main form and one for
 * the sub-form. Both stay null until set, and the getters return the stored lists themselves.
 */
package com.altebex.yiyuntong.activity.apply.sap.model;

import com.altebex.yiyuntong.model.custom_form_model.FieldData;

import java.io.Serializable;
import java.util.List;

public class SapFormFieldAllDataModel implements Serializable {

    private List<FieldData> mainFormField;
    private List<FieldData> subFormField;

    public List<FieldData> getMainFormField() {
        return mainFormField;
    }

    public void setMainFormField(List<FieldData> mainFormField) {
        this.mainFormField = mainFormField;
    }

    public List<FieldData> getSubFormField() {
        return subFormField;
    }

    public void setSubFormField(List<FieldData> subFormField) {
        this.subFormField = subFormField;
    }
}
