/*
 * Holds the result of a restore call for documents and folders: one boolean flag for documents,
 * one for folders, and two lists of Integer ids.
 */
package com.altebex.yiyuntong.model.cs;

import java.util.List;

public class DocAndFdrRevivificationModel {

    /**
     * Both flags are primitive booleans and read false until set.
     */
    private boolean repetitionDoc;
    private boolean repetitionFdr;
    /**
     * The lists hold boxed Integer values; an element that is null throws NullPointerException
     * when unboxed to int, and either list itself may be null until set.
     */
    private List<Integer> cpcDoc;
    private List<Integer> cpcFdr;

    public boolean isRepetitionDoc() {
        return repetitionDoc;
    }

    public void setRepetitionDoc(boolean repetitionDoc) {
        this.repetitionDoc = repetitionDoc;
    }

    public boolean isRepetitionFdr() {
        return repetitionFdr;
    }

    public void setRepetitionFdr(boolean repetitionFdr) {
        this.repetitionFdr = repetitionFdr;
    }

    public List<Integer> getCpcDoc() {
        return cpcDoc;
    }

    public void setCpcDoc(List<Integer> cpcDoc) {
        this.cpcDoc = cpcDoc;
    }

    public List<Integer> getCpcFdr() {
        return cpcFdr;
    }

    public void setCpcFdr(List<Integer> cpcFdr) {
        this.cpcFdr = cpcFdr;
    }
}
