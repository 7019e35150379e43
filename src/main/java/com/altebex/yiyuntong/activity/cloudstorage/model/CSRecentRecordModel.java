/*
 * Recent access record that can be serialized and turned into a CSFileModel, so an item from the
 * recent list can go through the file-model flow. Its fields are named differently from the file
 * model (fid, ossKey, name, size), and the conversion maps them across.
 */
package com.altebex.yiyuntong.activity.cloudstorage.model;

import java.io.Serializable;

// 最近访问记录的模型
public class CSRecentRecordModel implements Serializable{
    /**
     * Same type codes as CSFileModel, value for value.
     */
    public static final int TYPE_ARCHIVE = 0;
    public static final int TYPE_DOCUMENT = 1;
    public static final int TYPE_PICTURE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_MUSIC = 4;
    public static final int TYPE_OTHER = 5;

    private long createDate;

    private String createUser;

    /**
     * The edite fields describe the latest edit; none of them reach the converted file model.
     */
    private long editeDate;

    private int editeType;

    private String editeUser;

    private String fid;

    private String localFilePath;

    /**
     * Single mark value; the conversion copies it into both mark and fileMark of the file model.
     */
    private int mark;

    private String name; // 文件名

    private String ossKey;

    private long size; // 文件大小

    private long updateDate;

    private String updateUser;

    /**
     * Builds a new file model: fid goes to fileid, ossKey to fiOssKey, and name and size are
     * copied across. localFilePath is kept, mark fills both mark fields, and the update date and
     * creator are copied. createDate, updateUser and all edit fields are dropped. For example, a
     * record with mark 3 yields a file model with mark 3 and fileMark 3.
     */
    public static CSFileModel getDownLoadModelFromRecentRecord(CSRecentRecordModel csRecentRecordModel){
        CSFileModel fileModel = new CSFileModel();
        fileModel.setFileid(csRecentRecordModel.getFid());
        fileModel.setLocalFilePath(csRecentRecordModel.getLocalFilePath());
        fileModel.setFiOssKey(csRecentRecordModel.getOssKey());
        fileModel.setFileName(csRecentRecordModel.getName());
        fileModel.setFileSize(csRecentRecordModel.getSize());
        fileModel.setMark(csRecentRecordModel.getMark());
        fileModel.setFileMark(csRecentRecordModel.getMark());
        fileModel.setUpdateDate(csRecentRecordModel.getUpdateDate());
        fileModel.setCreateUser(csRecentRecordModel.getCreateUser());
        return fileModel;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public long getEditeDate() {
        return editeDate;
    }

    public int getEditeType() {
        return editeType;
    }

    public String getEditeUser() {
        return editeUser;
    }

    public String getFid() {
        return fid;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public int getMark() {
        return mark;
    }

    public String getName() {
        return name;
    }

    public String getOssKey() {
        return ossKey;
    }

    public long getSize() {
        return size;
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

    public void setEditeDate(long editeDate) {
        this.editeDate = editeDate;
    }

    public void setEditeType(int editeType) {
        this.editeType = editeType;
    }

    public void setEditeUser(String editeUser) {
        this.editeUser = editeUser;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOssKey(String ossKey) {
        this.ossKey = ossKey;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }
}
