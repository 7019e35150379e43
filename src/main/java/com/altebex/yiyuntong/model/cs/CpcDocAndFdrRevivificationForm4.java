/*
 * Builds a recycle-bin restore form from a file model. The id, an object type code, the session's
 * access token and a private-area flag are all fixed in the constructor.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.session.UserSession;

/**
 * cs 回收站 文件/文件夹恢复到指定位置
 */
public class CpcDocAndFdrRevivificationForm4 {

    private int objId;
    private int objType;
    // 恢复者
    private String updateOr;
    private int isPrivateArea = 0;

    /** Same fields as CpcDocAndFdrRevivificationForm3: folders are objType 2, files 6. */
    public CpcDocAndFdrRevivificationForm4(CFileModel model, int areaType) {
        this.objId = model.getFdrId();
        this.objType = model.getType() == CFileModel.FILE_FOLDER ? 2 : 6;
        this.updateOr = UserSession.getInstance().getAccessToken();
        // Both 2 and -2 set the flag to 1; every other areaType leaves it at 0.
        if (Math.abs(areaType) == 2) {
            this.isPrivateArea = 1;
        }
    }
}
