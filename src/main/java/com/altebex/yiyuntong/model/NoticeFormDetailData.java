/*
 * Pairs one workflow data object with a URL string, exposed only through getters and setters.
 */
package com.altebex.yiyuntong.model;

import com.altebex.yiyuntong.model.custom_form_model.WFData;

public class NoticeFormDetailData {
    private WFData wf;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public WFData getWf() {
        return wf;
    }

    public void setWf(WFData wf) {
        this.wf = wf;
    }
}
