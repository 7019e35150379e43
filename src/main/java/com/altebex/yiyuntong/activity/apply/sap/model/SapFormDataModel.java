package com.altebex.yiyuntong.activity.apply.sap.model;

import java.io.Serializable;

/**
 * The "formData" object of a SAP form: who created it, its status and form id, read by Gson, plus
 * the parsed values of its "props" (set by JsonHelper.parseSapMainData).
 */
public class SapFormDataModel implements Serializable {

    private String createUser;
    private String status;
    private String mentid;
    private SapFromDataValuesModel propValues;

    public String getCreateUser() {
        return createUser;
    }

    public String getStatus() {
        return status;
    }

    public String getMentid() {
        return mentid;
    }

    public SapFromDataValuesModel getPropValues() {
        return propValues;
    }

    public void setPropValues(SapFromDataValuesModel propValues) {
        this.propValues = propValues;
    }
}
