/*
 * Read-only record of a notice for list display: title, creation date and user, document id and
 * shtobj. It has no setters, so values arrive through deserialization or reflection.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class NoticeFragData implements Serializable {
    private String createdate;
    private String createuser;
    private String docid;
    private String shtobj;
    private String title;

    public String getCreatedate() {
        return createdate;
    }

    public String getCreateuser() {
        return createuser;
    }

    public String getDocid() {
        return docid;
    }

    public String getShtobj() {
        return shtobj;
    }

    public String getTitle() {
        return title;
    }
}
