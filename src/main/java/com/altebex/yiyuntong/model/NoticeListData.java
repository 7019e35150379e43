/*
 * Row of a notice list: creation date and user, document id, read flag, two titles, author name
 * and photo, plus altid and objid.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class NoticeListData implements Serializable {
    private String createdate;
    private String createuser;
    private String docid;
    /**
     * isread is an int, so it reads 0 until set or filled.
     */
    private int isread;
    /**
     * noticetitle has a getter but no setter, while title has both; the two fields are
     * independent.
     */
    private String noticetitle;
    private String title;
    private String username;
    /**
     * altid, objid and userphoto have setters only, so this class gives no way to read them back.
     */
    private String altid;
    private String objid;
    private String userphoto;

    public String getCreatedate() {
        return createdate;
    }

    public String getCreateuser() {
        return createuser;
    }

    public String getDocid() {
        return docid;
    }

    public int getIsread() {
        return isread;
    }

    public String getNoticetitle() {
        return noticetitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUsername() {
        return username;
    }

    public void setAltid(String altid) {
        this.altid = altid;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public void setObjid(String objid) {
        this.objid = objid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserphoto(String userphoto) {
        this.userphoto = userphoto;
    }
}
