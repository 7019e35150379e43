/*
 * A CFileModel extended with group share id, name, folder count and role code.
 * AreaFileRepository.startList checks whether its first item is this type and, if so, posts the
 * whole batch to the group collect path instead of the plain one.
 */
package com.altebex.yiyuntong.model.cs;


/**
 * cs 协同团队（及团队内的文件/文件夹）
 */
public class CsTeamModel extends CFileModel {

    private int cgsId;
    private String cgsName;
    private int fdrCount;
    private String roleCode;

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

    public int getFdrCount() {
        return fdrCount;
    }

    public void setFdrCount(int fdrCount) {
        this.fdrCount = fdrCount;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }
}
