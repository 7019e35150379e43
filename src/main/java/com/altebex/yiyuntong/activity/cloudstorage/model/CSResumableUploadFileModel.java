/*
 * Holds the state of one resumable upload for a user: the local file, its target bucket and object
 * key, the server-side file id, size, progress and a mark. Because it extends LitePal's
 * DataSupport, instances can be saved to and queried from the local database. Being Serializable,
 * they can also be put into Intent extras or Bundles. Every member is a plain accessor with no
 * checks, so callers keep fields such as progress and fileSize consistent.
 */
package com.altebex.yiyuntong.activity.cloudstorage.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

// 个人断点上传模型
public class CSResumableUploadFileModel extends DataSupport implements Serializable{

    private String faid; // 文件保存在服务器上的id
    private String fileName; // 文件名称
    private String uploadFilePath; // 文件本地路径
    private String bucketName; // 存储空间bucketName
    private String objectKey; // 对象的objectKey
    private long fileSize; // 文件大小
    private long createTime; // 创建时间
    private String userId; // 用户id
    /**
     * Nothing here bounds progress; setProgress stores any int, negatives included.
     */
    private int progress; // 上传进度
    private int fileMark; // 文件标记

    public String getBucketName() {
        return bucketName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFaid() {
        return faid;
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

    public String getObjectKey() {
        return objectKey;
    }

    public int getProgress() {
        return progress;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public String getUserId() {
        return userId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFaid(String faid) {
        this.faid = faid;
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

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
