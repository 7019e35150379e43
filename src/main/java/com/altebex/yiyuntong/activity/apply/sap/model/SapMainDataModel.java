/*
 * Bundles what one form needs: its field definitions, its form data, a string-to-string title map
 * and a WFData object. It is Serializable, but Java serialization succeeds only if each non-null
 * nested value is serializable as well.
 */
package com.altebex.yiyuntong.activity.apply.sap.model;

import com.altebex.yiyuntong.model.custom_form_model.WFData;

import java.io.Serializable;
import java.util.Map;

public class SapMainDataModel implements Serializable {

    private SapFormFieldAllDataModel field;

    private SapFormDataModel formData;

    private Map<String,String> formtitle;

    private WFData wfData;

    public SapFormDataModel getFormData() {
        return formData;
    }

    public void setFormData(SapFormDataModel formData) {
        this.formData = formData;
    }

    public Map<String, String> getFormtitle() {
        return formtitle;
    }

    public void setFormtitle(Map<String, String> formtitle) {
        this.formtitle = formtitle;
    }

    public SapFormFieldAllDataModel getField() {
        return field;
    }

    public void setField(SapFormFieldAllDataModel field) {
        this.field = field;
    }

    public WFData getWfData() {
        return wfData;
    }

    public void setWfData(WFData wfData) {
        this.wfData = wfData;
    }
}
