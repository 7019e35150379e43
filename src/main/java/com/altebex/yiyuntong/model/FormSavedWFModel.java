/*
 * Stores one workflow submission as a LitePal row. The row links a template id and a document id
 * to a chosen workflow's id and name, plus the phone numbers of the chosen contacts.
 */
package com.altebex.yiyuntong.model;

import org.litepal.crud.DataSupport;

public class FormSavedWFModel extends DataSupport {
    private String mentId; // mentid
    private String docId;  // 单据id
    private String wftId;  // wftid
    /**
     * Several numbers share this one string, so whoever writes it sets how they are joined and
     * readers must split them the same way.
     */
    private String persons; // 选中的好友电话号码
    private String wftName;  // 工作流名字

    public String getMentId() {
        return mentId;
    }

    public void setMentId(String mentId) {
        this.mentId = mentId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getWftId() {
        return wftId;
    }

    public void setWftId(String wftId) {
        this.wftId = wftId;
    }

    public String getPersons() {
        return persons;
    }

    public void setPersons(String persons) {
        this.persons = persons;
    }

    public String getWftName() {
        return wftName;
    }

    public void setWftName(String wftName) {
        this.wftName = wftName;
    }
}
