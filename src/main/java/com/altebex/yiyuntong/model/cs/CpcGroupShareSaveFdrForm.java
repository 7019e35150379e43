/*
 * Request body for creating a folder inside a group share. The group id, parent folder id and id
 * path are copied from the team model of the parent folder. The new folder's name comes from the
 * caller, and the type path is derived from the parent's.
 */
package com.altebex.yiyuntong.model.cs;

//群共享 - 新建文件夹
public class CpcGroupShareSaveFdrForm {

    private int cgsId;
    private String fdrName;
    private int folderId;
    private String idPath;
    private String typePath;

    public CpcGroupShareSaveFdrForm(CsTeamModel csTeamModel,String fdrName){
        this.cgsId = csTeamModel.getCgsId();
        this.fdrName = fdrName;
        this.folderId = csTeamModel.getFdrId();
        this.idPath = csTeamModel.getIdPath();
        // The digit 2 and a backslash are appended to the parent's type path, so a parent path
        // "1\" becomes "1\2\"; a null parent path turns into "null2\" through string
        // concatenation.
        this.typePath = csTeamModel.getTypePath()+2+"\\";
    }

    public int getCgsId() {
        return cgsId;
    }

    public void setCgsId(int cgsId) {
        this.cgsId = cgsId;
    }

    public String getFdrName() {
        return fdrName;
    }

    public void setFdrName(String fdrName) {
        this.fdrName = fdrName;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getIdPath() {
        return idPath;
    }

    public void setIdPath(String idPath) {
        this.idPath = idPath;
    }

    public String getTypePath() {
        return typePath;
    }

    public void setTypePath(String typePath) {
        this.typePath = typePath;
    }
}
