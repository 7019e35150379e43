/*
 * Request body for creating a share link for one file or folder. The creator is the session's
 * access token, while the expiry and code flag are passed through unchanged. The object id is the
 * model's fdrId, and the object type is chosen from the model's type.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.session.UserSession;

//分享
public class CpcShareForm {
    private String creator;
    private int expiredate;
    private int isCode;
    private int objId;
    private int objType;


    public CpcShareForm(CFileModel cFileModel, int expiredate, int isCode) {
        // The access token is read at construction, so a session must be present before the form
        // is built.
        this.creator = UserSession.getInstance().getAccessToken();
        this.expiredate = expiredate;
        this.isCode = isCode;
        this.objId = cFileModel.getFdrId();
        // Folders are sent with objType 2, and every other type, documents included, with 6.
        if (cFileModel.getType() == CFileModel.FILE_FOLDER) {
            this.objType = 2;
        } else {
            this.objType = 6;
        }
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public int getExpiredate() {
        return expiredate;
    }

    public void setExpiredate(int expiredate) {
        this.expiredate = expiredate;
    }

    public int getIsCode() {
        return isCode;
    }

    public void setIsCode(int isCode) {
        this.isCode = isCode;
    }

    public int getObjId() {
        return objId;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }
}
