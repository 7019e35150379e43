/*
 * Holds one row of field values, numbered by lineNum, in two string-to-string maps, mValues and
 * nameValues. The getters return the stored maps themselves, so edits through them change this
 * object. Both maps stay null until set, and lineNum defaults to 0.
 */
package com.altebex.yiyuntong.model.custom_form_model;

import java.io.Serializable;
import java.util.HashMap;

public class FieldValue implements Serializable {
    private int lineNum;
    private HashMap<String ,String> mValues;
    private HashMap<String ,String> nameValues;

    public HashMap<String, String> getmValues() {
        return mValues;
    }

    public void setmValues(HashMap<String, String> mValues) {
        this.mValues = mValues;
    }

    public HashMap<String, String> getNameValues() {
        return nameValues;
    }

    public void setNameValues(HashMap<String, String> nameValues) {
        this.nameValues = nameValues;
    }

    public int getLineNum() {
        return lineNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }
}
