/*
 * Pairs a HashMap of string keys to string values with the row's lineNum, which stays 0 until
 * setLineNum is called. Instances sit in the subFormValues list of SapFromDataValuesModel.
 */
package com.altebex.yiyuntong.activity.apply.sap.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 每一行记录（每行记录包含用关联字段的值）
 */
public class SapSubFormDataValuesModel implements Serializable {

    private HashMap<String,String>  subFormValues;
    private int lineNum;

    public HashMap<String, String> getSubFormValues() {
        return subFormValues;
    }

    public void setSubFormValues(HashMap<String, String> subFormValues) {
        this.subFormValues = subFormValues;
    }

    public int getLineNum() {
        return lineNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }
}
