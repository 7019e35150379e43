/*
 * Read-only form reference: creation date, document id and mentid, with no setters.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class UnclearFormData implements Serializable {
    private String createDate;
    private String docid;
    private String mentid;

    public String getCreateDate() {
        return createDate;
    }

    public String getDocid() {
        return docid;
    }

    public String getMentid() {
        return mentid;
    }
}
