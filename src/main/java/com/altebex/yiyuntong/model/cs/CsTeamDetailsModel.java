/*
 * Holds one team share group: the group id, the folder id, the group name, the id path, the
 * creator, the update time as a long, and the list of user role entries for the group.
 */
package com.altebex.yiyuntong.model.cs;

import java.util.List;

public class CsTeamDetailsModel {
    private int cgsId;
    private int fdrId;
    private String cgsName;
    private String idPath;
    private String createuser;
    /**
     * updateTime is a long here, while CsTeamShareMsgModel keeps its updateTime as a String.
     */
    private long updateTime;
    /**
     * Defaults to null. The setter stores the given list reference and the getter returns that
     * same list, so changes made by a caller show up in this model.
     */
    private List<CpcGroupShareUserRoleModels> cpcGroupShareUserRoleModels;

    public int getCgsId() {
        return cgsId;
    }

    public void setCgsId(int cgsId) {
        this.cgsId = cgsId;
    }

    public int getFdrId() {
        return fdrId;
    }

    public void setFdrId(int fdrId) {
        this.fdrId = fdrId;
    }

    public String getCgsName() {
        return cgsName;
    }

    public void setCgsName(String cgsName) {
        this.cgsName = cgsName;
    }

    public String getIdPath() {
        return idPath;
    }

    public void setIdPath(String idPath) {
        this.idPath = idPath;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<CpcGroupShareUserRoleModels> getCpcGroupShareUserRoleModels() {
        return cpcGroupShareUserRoleModels;
    }

    public void setCpcGroupShareUserRoleModels(List<CpcGroupShareUserRoleModels> cpcGroupShareUserRoleModels) {
        this.cpcGroupShareUserRoleModels = cpcGroupShareUserRoleModels;
    }

 }
