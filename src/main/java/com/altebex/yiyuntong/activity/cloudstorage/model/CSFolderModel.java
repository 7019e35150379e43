/*
 * Serializable folder entry that can be turned into a CSFileModel, so folders and files can share
 * one list.
 */
package com.altebex.yiyuntong.activity.cloudstorage.model;

import java.io.Serializable;

// 文件夹模型
public class CSFolderModel implements Serializable{
    private String foldid;

    private String foOssKey;

    private String foldName;

    /**
     * A String here, while the file model's marks are ints, so it is not carried over by the
     * conversion.
     */
    private String foldMark; // 标记

    private long updateDate;

    private long createDate;

    private String createUser;

    private String updateUser;


    /**
     * Same "0" value as CSFileModel.NULL_FILE.
     */
    public static final String NULL_FILE= "0";

    public static final String PUBLIC_FILE_ID = "-2";

    // 文件夹模型转换为文件模型
    public static CSFileModel getFileModelFromFolder(CSFolderModel folderModel){
        // Copies id, key, name, creator and update date. createDate, updateUser and foldMark are
        // dropped, and suffix and local path stay null. Size and both marks are forced to 0, so a
        // folder shows as a zero-byte entry.
        CSFileModel fileModel = new CSFileModel();
        fileModel.setFileid(folderModel.getFoldid());
        fileModel.setFiOssKey(folderModel.getFoOssKey()); // 文件夹使用oss中的key
        fileModel.setFileName(folderModel.getFoldName());
        fileModel.setCreateUser(folderModel.getCreateUser());
        fileModel.setFileSize(0); // 文件夹大小为0
        fileModel.setMark(0);
        fileModel.setFileMark(0);
        fileModel.setUpdateDate(folderModel.getUpdateDate());
        return fileModel;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getFoOssKey() {
        return foOssKey;
    }

    public String getFoldMark() {
        return foldMark;
    }

    public String getFoldName() {
        return foldName;
    }

    public String getFoldid() {
        return foldid;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setFoOssKey(String foOssKey) {
        this.foOssKey = foOssKey;
    }

    public void setFoldMark(String foldMark) {
        this.foldMark = foldMark;
    }

    public void setFoldName(String foldName) {
        this.foldName = foldName;
    }

    public void setFoldid(String foldid) {
        this.foldid = foldid;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }
}
