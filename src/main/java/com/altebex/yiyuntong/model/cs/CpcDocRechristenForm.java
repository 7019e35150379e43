/*
 * Builds the rename request for a document. Both constructors keep the document's ID, current name
 * and rev, and add the old name's lower-cased extension to the new base name. They also blank the
 * note, take updateOr from the session's access token, and mark the area private when area is 2 or
 * 11 in either sign. They differ only in where folderId comes from: an int argument or the fdrId
 * of a second CFileModel. updateReason is left null.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.session.UserSession;
import com.netease.nim.uikit.common.util.file.FileUtil;

/**
 * 说明：文档重命名表单
 */
public class CpcDocRechristenForm {
    private int docId; //文档的id
    private String docName;//文档名称
    private int folderId;  //文件夹id
    private String newDocName; //新文件名称
    private String note;//备注
    private int rev;          //文档版本号,初始版本为0，更新版本+1
    private String updateOr;//更新人id
    private String updateReason; //更新原因
    /**
     * Set to 1 by either constructor when the absolute value of area is 2 or 11; otherwise it
     * stays 0.
     */
    private int isPrivateArea = 0;

    /**
     * 文件域
     */
    public CpcDocRechristenForm(int folderId, CFileModel cFileModel, String newDocName, int area) {
        this.docId = cFileModel.getFdrId();
        this.docName = cFileModel.getName();
        this.folderId = folderId;
        // Callers pass the new name without an extension. For example, "report" with old name
        // "Plan.DOCX" gives "report.docx", if getExtensionName returns "DOCX". A new name that
        // already ends in ".docx" would get the extension twice.
        this.newDocName = String.format("%s.%s", newDocName, FileUtil.getExtensionName(cFileModel.getName()).toLowerCase());
        this.note = "";
        // The current rev is copied unchanged; nothing here increments it.
        this.rev = cFileModel.getRev();
        this.updateOr = UserSession.getInstance().getAccessToken();
        // With Math.abs, the area values -2, 2, -11 and 11 all set isPrivateArea to 1. A value
        // such as 3 leaves it at 0.
        if(Math.abs(area)==2||Math.abs(area)==11){
            this.isPrivateArea=1;
        }
    }
    /**
     * 目录域
     */
    public CpcDocRechristenForm(CFileModel cgFolerCFileModel, CFileModel cFileModel, String newDocName, int area) {
        this.docId = cFileModel.getFdrId();
        this.docName = cFileModel.getName();
        // Only folderId comes from the first model; the document being renamed is still identified
        // by cFileModel.
        this.folderId = cgFolerCFileModel.getFdrId();
        this.newDocName = String.format("%s.%s", newDocName, FileUtil.getExtensionName(cFileModel.getName()).toLowerCase());
        this.note = "";
        this.rev = cFileModel.getRev();
        this.updateOr = UserSession.getInstance().getAccessToken();
        if(Math.abs(area)==2||Math.abs(area)==11){
            this.isPrivateArea=1;
        }
    }

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getNewDocName() {
        return newDocName;
    }

    public void setNewDocName(String newDocName) {
        this.newDocName = newDocName;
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
