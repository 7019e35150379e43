/*
 * One user file: name, size, type, creation date and user, storage keys for COS and OSS, plus a
 * checked flag for selection.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class UserFileData implements Serializable {
    private String cosKey;
    private String createDate;
    /**
     * fileId and fileid are two separate fields: getFileId and getFileid can return different
     * values, and only fileid has a setter.
     */
    private String fileId;
    private String fileName;
    private String fileSize;
    private String fileType;
    private String fileid;
    /**
     * cosKey and ossKey are independent; setting one leaves the other unchanged.
     */
    private String ossKey;
    /**
     * checked is a primitive boolean, so a fresh item reads false until setChecked(true).
     */
    private boolean checked;
    /**
     * createUser can be set but has no getter in this class.
     */
    private String createUser;

    public String getCosKey() {
        return cosKey;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileid() {
        return fileid;
    }

    public String getOssKey() {
        return ossKey;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCosKey(String cosKey) {
        this.cosKey = cosKey;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public void setOssKey(String ossKey) {
        this.ossKey = ossKey;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
