/*
 * Pairs a mentid with an indexid as plain strings, and is Serializable so the pair can be passed
 * as one value.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class FormOrder implements Serializable {


    private String mentid;
    private String indexid;

    public String getMentid() {
        return mentid;
    }

    public void setMentid(String mentid) {
        this.mentid = mentid;
    }

    public String getIndexid() {
        return indexid;
    }

    public void setIndexid(String indexid) {
        this.indexid = indexid;
    }
}
