/*
 * Detail of one form: child names, child rows, the form itself and its WFData. Only formDetail and
 * wf have setters.
 */
package com.altebex.yiyuntong.model;

import com.altebex.yiyuntong.model.custom_form_model.WFData;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FormDetailData implements Serializable {
    private List<String> childArray;
    /**
     * Each row is an untyped Map from key to value, so readers cast each value themselves.
     */
    private List<Map<String, Object>> childList;
    private FormDetail formDetail;
    private WFData wf;

    public List<String> getChildArray() {
        return childArray;
    }

    public List<Map<String, Object>> getChildList() {
        return childList;
    }

    public FormDetail getFormDetail() {
        return formDetail;
    }

    public WFData getWf() {
        return wf;
    }

    public void setFormDetail(FormDetail formDetail) {
        this.formDetail = formDetail;
    }

    public void setWf(WFData wf) {
        this.wf = wf;
    }
}
