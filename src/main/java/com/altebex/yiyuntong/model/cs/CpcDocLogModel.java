/*
 * Serializable record of one recent-activity entry about a document or folder, with plain
 * accessors and no logic.
 */
package com.altebex.yiyuntong.model.cs;

import java.io.Serializable;

/**
 * cs 最近动态记录
 */
public class CpcDocLogModel implements Serializable {

    private int docId;
    private String docName;
    private int folderId;
    /**
     * Kept as the raw int code; nothing here checks or maps its values.
     */
    private int objType;
    private String colAlias;
    /**
     * Kept as text exactly as set; no parsing or formatting happens in this class.
     */
    private String creatTime;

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

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public String getColAlias() {
        return colAlias;
    }

    public void setColAlias(String colAlias) {
        this.colAlias = colAlias;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }
}
