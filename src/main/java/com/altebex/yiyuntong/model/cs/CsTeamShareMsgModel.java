/*
 * Holds a team share message in which every field, ids and times included, is a String. The class
 * implements Serializable, so it can be written and read with Java serialization.
 */
package com.altebex.yiyuntong.model.cs;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class's shape; adding,
 * removing or retyping fields changes that id, and copies serialized before the change can no
 * longer be read.
 */
public class CsTeamShareMsgModel implements Serializable {
    private String idPath;
    private String updateuser;
    private String updateTime;
    private String createuser;
    private String cgsName;
    /**
     * fdrId and cgsId are Strings here but int in CsTeamDetailsModel, so moving a value between
     * the two needs Integer.parseInt, which throws NumberFormatException on null or non-numeric
     * text.
     */
    private String fdrId;
    private String cgsId;
    /**
     * createTime and updateTime are stored as unparsed strings.
     */
    private String createTime;
    private String dbcid;

    public String getIdPath() {
        return idPath;
    }

    public void setIdPath(String idPath) {
        this.idPath = idPath;
    }

    public String getUpdateuser() {
        return updateuser;
    }

    public void setUpdateuser(String updateuser) {
        this.updateuser = updateuser;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public String getCgsName() {
        return cgsName;
    }

    public void setCgsName(String cgsName) {
        this.cgsName = cgsName;
    }

    public String getFdrId() {
        return fdrId;
    }

    public void setFdrId(String fdrId) {
        this.fdrId = fdrId;
    }

    public String getCgsId() {
        return cgsId;
    }

    public void setCgsId(String cgsId) {
        this.cgsId = cgsId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDbcid() {
        return dbcid;
    }

    public void setDbcid(String dbcid) {
        this.dbcid = dbcid;
    }
}
