/*
 * Request body for restoring a single file or folder. The constructor takes the object id from the
 * model, codes the object type as 2 for a folder or 6 for a file, and sets the restorer from the
 * session access token. It also marks the private area when the area type's absolute value is 2.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.session.UserSession;

/**
 * cs 私有云 文件/文件夹恢复（文件复原）
 */

public class CpcDocAndFdrRevivificationForm3 {

    private int objId;
    private int objType;
    // 恢复者
    private String updateOr;
    private int isPrivateArea=0;


    public CpcDocAndFdrRevivificationForm3(CFileModel model,int areaType) {
        this.objId = model.getFdrId();
        //objType:文件夹为2，文件为6
        if (model.getType()==CFileModel.FILE_FOLDER){
            objType=2;
        }else {
            objType=6;
        }
        this.updateOr = UserSession.getInstance().getAccessToken();
        // Both -2 and 2 set the flag to 1. Every other area type leaves it at 0.
        if (Math.abs(areaType) == 2) {
            this.isPrivateArea = 1;
        }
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

    public String getUpdateOr() {
        return updateOr;
    }

    public void setUpdateOr(String updateOr) {
        this.updateOr = updateOr;
    }

    public int getIsPrivateArea() {
        return isPrivateArea;
    }

    public void setIsPrivateArea(int isPrivateArea) {
        this.isPrivateArea = isPrivateArea;
    }
}
