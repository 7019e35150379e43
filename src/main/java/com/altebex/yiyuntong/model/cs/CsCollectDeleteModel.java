/*
 * Request body built from a collect entry by copying its id path and user id.
 */
package com.altebex.yiyuntong.model.cs;

public class CsCollectDeleteModel {
    private String idPath;
    private int objType;
    private String userId;

    public CsCollectDeleteModel(CFileCollectModel collectModel) {
        this.idPath = collectModel.getIdPath();
        // The constructor always sets objType to 6, whatever the collect entry holds; only
        // setObjType can change it afterwards.
        this.objType = 6;
        this.userId = collectModel.getUserId();
    }

    public String getIdPath() {
        return idPath;
    }

    public void setIdPath(String idPath) {
        this.idPath = idPath;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
