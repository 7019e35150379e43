/*
 * Serializable file entry passed between screens. Folders and recent records are turned into this
 * shape, and it is turned into download records. A folder appears here with size and both marks
 * set to 0.
 */
package com.altebex.yiyuntong.activity.cloudstorage.model;

import java.io.Serializable;

// 文件模型
public class CSFileModel implements Serializable{
    private String fileid;

    /**
     * Storage key, copied into objectKey when the file is turned into a download record.
     */
    private String fiOssKey;

    /**
     * mark and fileMark are separate ints. Folder conversion sets both to 0, and recent-record
     * conversion copies the same value into both.
     */
    private int mark;

    private String fileName;

    private long fileSize;

    private String fileSuffix; // 文件后缀

    private long updateDate; // 更新时间戳

    private int fileMark; // 文件标识

    private long createDate;

    private String createUser;

    private String updateUser;

    /**
     * UI selection state. It is a non-transient field, so it is part of the serialized form and a
     * checked flag travels with the object through intent extras.
     */
    private boolean isChecked; // 是否被选中

    /**
     * Filled from recent records and copied into download records as their localPath.
     */
    private String localFilePath; // 保存在本地的路径

    /**
     * String "0"; CSFolderModel declares the same value under the same name.
     */
    public static final String NULL_FILE = "0";

    /**
     * Type codes 0 to 5. CSRecentRecordModel declares the same names with the same values, so
     * codes from either class can be compared directly.
     */
    public static final int TYPE_ARCHIVE = 0;

    public static final int TYPE_DOCUMENT = 1;

    public static final int TYPE_PICTURE = 2;

    public static final int TYPE_VIDEO = 3;

    public static final int TYPE_MUSIC = 4;

    public static final int TYPE_OTHER = 5;

    public long getCreateDate() {
        return createDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getFiOssKey() {
        return fiOssKey;
    }

    public int getFileMark() {
        return fileMark;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public String getFileid() {
        return fileid;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public int getMark() {
        return mark;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setFiOssKey(String fiOssKey) {
        this.fiOssKey = fiOssKey;
    }

    public void setFileMark(int fileMark) {
        this.fileMark = fileMark;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }
}
