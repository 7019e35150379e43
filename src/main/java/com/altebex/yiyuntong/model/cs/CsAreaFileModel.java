/*
 * Serializable record of one file in an area: identity, parent folder id, storage key, size,
 * revision, two path strings and update time. It has plain accessors only, with no validation,
 * defaults or derived values.
 */
package com.altebex.yiyuntong.model.cs;

import java.io.Serializable;

/**
 * cs 区域文件
 */
public class CsAreaFileModel implements Serializable {

    private int docId;
    private String docName;
    private int folderId;
    private String cosKey;
    /**
     * A long, so sizes above the int range fit; setOldSize accepts any value.
     */
    private long oldSize;
    /**
     * Stored as given; nothing here increments or compares revisions.
     */
    private int rev;
    private String idPath;
    private String typePath;
    /**
     * Kept as text; no parsing happens in this class.
     */
    private String updateTime;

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

    public String getCosKey() {
        return cosKey;
    }

    public void setCosKey(String cosKey) {
        this.cosKey = cosKey;
    }

    public long getOldSize() {
        return oldSize;
    }

    public void setOldSize(long oldSize) {
        this.oldSize = oldSize;
    }

    public int getRev() {
        return rev;
    }

    public void setRev(int rev) {
        this.rev = rev;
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

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
