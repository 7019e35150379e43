/*
 * Stores one moment as a LitePal row (DataSupport): its text, creation date and user, the dbcid
 * and docid ids, an int type and a line number.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

public class MomentDbModel extends DataSupport implements Serializable {
    private String contents;
    private String createdate;
    private String createuser;
    private String dbcid;
    private String docid;
    /**
     * As an int, type reads 0 until setType is called, so 0 cannot be told apart from an unset
     * value.
     */
    private int type;
    private String userid;
    /**
     * linenum can be set but has no getter in this class.
     */
    private int linenum;

    public String getContents() {
        return contents;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getCreateuser() {
        return createuser;
    }

    public String getDbcid() {
        return dbcid;
    }

    public String getDocid() {
        return docid;
    }

    public int getType() {
        return type;
    }

    public String getUserid() {
        return userid;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public void setDbcid(String dbcid) {
        this.dbcid = dbcid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    /**
     * Only stores the value; the field reaches the database only when the row is saved through
     * DataSupport.
     */
    public void setLinenum(int linenum) {
        this.linenum = linenum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
