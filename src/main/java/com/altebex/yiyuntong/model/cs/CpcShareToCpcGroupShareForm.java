/*
 * Request body for sharing a group-share item. The group id and object id come from the team
 * model. The expiry and code flag are passed through, and the object type is derived from the
 * model's type.
 */
package com.altebex.yiyuntong.model.cs;

//分享至群共享
public class CpcShareToCpcGroupShareForm {
    private int cgsId;
    private int expiredate;
    private int isCode;
    private int objId;
    private int objType;

    /**
     * Unlike CpcShareForm it carries the group id and no creator token.
     */
    public CpcShareToCpcGroupShareForm(CsTeamModel csTeamModel,int expiredate, int isCode){
        this.cgsId = csTeamModel.getCgsId();
        this.expiredate = expiredate;
        this.isCode = isCode;
        this.objId = csTeamModel.getFdrId();
        // The type mapping matches CpcShareForm: a folder gives 2 and anything else gives 6.
        if (csTeamModel.getType() == CFileModel.FILE_FOLDER) {
            this.objType = 2;
        } else {
            this.objType = 6;
        }
    }

    public int getCgsId() {
        return cgsId;
    }

    public void setCgsId(int cgsId) {
        this.cgsId = cgsId;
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
