/*
 * Request body for renaming a folder in a group share. The first team model supplies the group id
 * and parent folder id. The second supplies the id of the folder being renamed, and the new name
 * is stored as given.
 */
package com.altebex.yiyuntong.model.cs;

//群共享文件夹重命名接口
public class CpcGroupShareUpdateFdrNameForm {
    private int cgsId;
    private int fatherFdrId;
    private int fdrId;
    private String fdrName;

    /**
     * Both arguments have the same type, so passing the renamed folder first would send its own id
     * as the parent id.
     */
    public CpcGroupShareUpdateFdrNameForm(CsTeamModel csTeamModel,CsTeamModel csTeamFolderModel,String fdrname){
        this.cgsId = csTeamModel.getCgsId();
        this.fatherFdrId = csTeamModel.getFdrId();
        this.fdrId = csTeamFolderModel.getFdrId();
        this.fdrName = fdrname;
    }

    public int getCgsId() {
        return cgsId;
    }

    public void setCgsId(int cgsId) {
        this.cgsId = cgsId;
    }

    public int getFatherFdrId() {
        return fatherFdrId;
    }

    public void setFatherFdrId(int fatherFdrId) {
        this.fatherFdrId = fatherFdrId;
    }

    public int getFdrId() {
        return fdrId;
    }

    public void setFdrId(int fdrId) {
        this.fdrId = fdrId;
    }

    public String getFdrName() {
        return fdrName;
    }

    public void setFdrName(String fdrName) {
        this.fdrName = fdrName;
    }
}
