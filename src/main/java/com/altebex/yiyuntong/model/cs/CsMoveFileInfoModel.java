/*
 * Groups the items of one move request into two separate lists, one of CpcDocMoveForms for
 * documents and one of CpcFdrMoveForms for folders.
 */
package com.altebex.yiyuntong.model.cs;

import java.util.List;

public class CsMoveFileInfoModel {

    /**
     * Neither list has a default, so either may be null until set.
     */
    private List<CpcDocMoveForms> docMoveForms;
    private List<CpcFdrMoveForms> fdrMoveForms;

    public List<CpcDocMoveForms> getDocMoveForms() {
        return docMoveForms;
    }

    public void setDocMoveForms(List<CpcDocMoveForms> docMoveForms) {
        this.docMoveForms = docMoveForms;
    }

    public List<CpcFdrMoveForms> getFdrMoveForms() {
        return fdrMoveForms;
    }

    public void setFdrMoveForms(List<CpcFdrMoveForms> fdrMoveForms) {
        this.fdrMoveForms = fdrMoveForms;
    }
}
