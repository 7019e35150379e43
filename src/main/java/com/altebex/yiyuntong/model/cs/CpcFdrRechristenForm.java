/*
 * Builds the rename request for a folder. Both constructors copy the folder's ID, current name and
 * rev, and use newFdrName exactly as given. They also blank the note, take updateOr from the
 * session's access token, and set isPrivateArea to 1 when area is 2 or 11 in either sign. They
 * differ only in the parent folderId: an int argument or the fdrId of the first CFileModel.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.session.UserSession;

/**
 * 说明：文件夹重命名表单
 */
public class CpcFdrRechristenForm {
    private int fdrId; //文件夹的id
    private String fdrName;//文件夹名称
    private int folderId; //父文件夹id
    private String newFdrName; //新文件夹名称
    private String note;//备注
    private int rev;          //文件版本号,初始版本为0，更新版本+1
    private String updateOr;//更新人id
    private String updateReason; //更新原因
    private int isPrivateArea = 0;

    /**
     * 文件域
     */
    public CpcFdrRechristenForm(int folderId, CFileModel cFileModel, String newFdrName, int area) {
        this.fdrId = cFileModel.getFdrId();
        this.fdrName = cFileModel.getName();
        this.folderId = folderId;
        // Used exactly as given, with no extension appended, unlike the document rename form.
        this.newFdrName = newFdrName;
        this.note = "";
        // The folder's current rev is copied; nothing here increments it.
        this.rev = cFileModel.getRev();
        this.updateOr = UserSession.getInstance().getAccessToken();
        // For example, area -11 has absolute value 11 and gives isPrivateArea 1, while area 1
        // leaves it at 0.
        if(Math.abs(area)==2||Math.abs(area)==11){
            this.isPrivateArea=1;
        }
    }

    /**
     *目录域
     */
    public CpcFdrRechristenForm(CFileModel cgFolerCFileModel, CFileModel cloudCloneFdrCFileModel, String newFdrName, int area) {
        // The folder being renamed is the second argument; the first only supplies the parent
        // folderId.
        this.fdrId = cloudCloneFdrCFileModel.getFdrId();
        this.fdrName = cloudCloneFdrCFileModel.getName();
        this.folderId = cgFolerCFileModel.getFdrId();
        this.newFdrName = newFdrName;
        this.note = "";
        this.rev = cloudCloneFdrCFileModel.getRev();
        this.updateOr = UserSession.getInstance().getAccessToken();
        if(Math.abs(area)==2||Math.abs(area)==11){
            this.isPrivateArea=1;
        }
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

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getNewFdrName() {
        return newFdrName;
    }

    public void setNewFdrName(String newFdrName) {
        this.newFdrName = newFdrName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getRev() {
        return rev;
    }

    public void setRev(int rev) {
        this.rev = rev;
    }

    public String getUpdateOr() {
        return updateOr;
    }

    public void setUpdateOr(String updateOr) {
        this.updateOr = updateOr;
    }

    public String getUpdateReason() {
        return updateReason;
    }

    public void setUpdateReason(String updateReason) {
        this.updateReason = updateReason;
    }

    public int getIsPrivateArea() {
        return isPrivateArea;
    }

    public void setIsPrivateArea(int isPrivateArea) {
        this.isPrivateArea = isPrivateArea;
    }
}
