/*
 * Result of creating a team: a CFileModel that also carries the new group share id and name, set
 * and read through plain accessors.
 */
package com.altebex.yiyuntong.model.cs;


/**
 * cs 新建团队结果
 */
public class CsCreateTeamSuccessModel extends CFileModel {

    private int cgsId;
    private String cgsName;

    public int getCgsId() {
        return cgsId;
    }

    public void setCgsId(int cgsId) {
        this.cgsId = cgsId;
    }

    public String getCgsName() {
        return cgsName;
    }

    public void setCgsName(String cgsName) {
        this.cgsName = cgsName;
    }
}
