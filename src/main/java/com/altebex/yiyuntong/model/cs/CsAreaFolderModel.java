/*
 * Serializable record of one folder in an area, shaped like CsAreaFileModel minus the storage key
 * and size. It has plain accessors only, with no validation or derived values.
 */
package com.altebex.yiyuntong.model.cs;

import java.io.Serializable;

/**
 * cs 区域文件夹
 */
public class CsAreaFolderModel implements Serializable {

    /**
     * fdrId and folderId are independent fields; setting one leaves the other unchanged.
     */
    private int fdrId;
    private String fdrName;
    private int folderId;
    private int rev;
    private String idPath;
    private String typePath;
    /**
     * Kept as text, like the file model's update time, and never parsed here.
     */
    private String updateTime;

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
