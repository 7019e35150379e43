/*
 * Request body for creating a group share on a folder. The name comes from the caller, and the
 * folder id, id path and type path are copied unchanged from the chosen file model.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.session.UserSession;

public class CpcGroupUserForm {
    private String cgsName;
    /**
     * The field initializer runs before the constructor body, so the session's access token is
     * captured at construction; the session must exist before this form is created.
     */
    private String createuser = UserSession.getInstance().getAccessToken();
    private int folderId;
    private String idPath;
    private String typePath;

    public CpcGroupUserForm(CFileModel cFileModel,String cgsName){
        this.cgsName = cgsName;
        this.folderId = cFileModel.getFdrId();
        this.idPath = cFileModel.getIdPath();
        this.typePath = cFileModel.getTypePath();
    }

    public String getCgsName() {
        return cgsName;
    }

    public void setCgsName(String cgsName) {
        this.cgsName = cgsName;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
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
