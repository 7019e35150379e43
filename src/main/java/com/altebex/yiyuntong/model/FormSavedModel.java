/*
 * Keeps a filled-in form on the device as a LitePal row, tagged with the account id (dbcid), the
 * submitting user and the template id.
 */
package com.altebex.yiyuntong.model;

import org.litepal.crud.DataSupport;

/**
 * 存入本地表单
 */
public class FormSavedModel extends DataSupport {
    private String dbcid;
    private String submitUser;
    private String mentId;
    /**
     * The whole form is stored as one JSON string, and parsing it back is left to the caller.
     */
    private String formJson;

    public String getDbcid() {
        return dbcid;
    }

    public void setDbcid(String dbcid) {
        this.dbcid = dbcid;
    }

    public String getSubmitUser() {
        return submitUser;
    }

    public void setSubmitUser(String submitUser) {
        this.submitUser = submitUser;
    }

    public String getMentId() {
        return mentId;
    }

    public void setMentId(String mentId) {
        this.mentId = mentId;
    }

    public String getFormJson() {
        return formJson;
    }

    public void setFormJson(String formJson) {
        this.formJson = formJson;
    }
}
