/*
 * Carries the values entered in a form. The main form is a HashMap of string keys to string
 * values, and the sub-form is a list of row objects, each with its own map and line number.
 * Getters return the stored references.
 */
package com.altebex.yiyuntong.activity.apply.sap.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SapFromDataValuesModel implements Serializable {

    private HashMap<String, String> mainFormValues;
    private  List<SapSubFormDataValuesModel> subFormValues;

    public HashMap<String, String> getMainFormValues() {
        return mainFormValues;
    }

    public void setMainFormValues(HashMap<String, String> mainFormValues) {
        this.mainFormValues = mainFormValues;
    }

    public List<SapSubFormDataValuesModel> getSubFormValues() {
        return subFormValues;
    }

    public void setSubFormValues(List<SapSubFormDataValuesModel> subFormValues) {
        this.subFormValues = subFormValues;
    }
}
