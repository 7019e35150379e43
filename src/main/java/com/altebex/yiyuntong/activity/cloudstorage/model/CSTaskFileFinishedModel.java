/*
 * Records a file whose upload or download has completed, built from a live transfer task and
 * persisted through LitePal's DataSupport. The static factory copies the identifying fields from a
 * CSAllTaskFileModel and chooses the local path by the task's own type. It also stamps the finish
 * time as createTime and tags the record with the list type the caller supplies. The remaining
 * members are plain accessors.
 */
package com.altebex.yiyuntong.activity.cloudstorage.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/*
    表示下载和上传结束后的文件model
 */
public class CSTaskFileFinishedModel extends DataSupport implements Serializable {
    private String localPath; // 本地存放路径
    private String bucketName; // 存储空间名称
    private String objectKey; // object名称
    private String fileName; // 文件名称
    private long fileSize; // 文件大小
    private int fileMark; // 文件标记
    private long createTime; // 创建时间
    private String userId; // 用户id
    private int type; // 1 表示传输完成的上传列表中数据，2 表示传输完成的下载列表中数据

    /**
     * The task's type picks which path to copy, while the separate type argument decides which
     * finished list the record belongs to; the two are not checked against each other.
     */
    public static CSTaskFileFinishedModel getFinishedFileFromAllTaskFile(CSAllTaskFileModel task, long finishTime, int type) {
        CSTaskFileFinishedModel model = new CSTaskFileFinishedModel();
        // Task type 2 reads localPath and type 1 reads uploadFilePath; any other value leaves
        // localPath null on the returned model.
        if(task.getType() == 2){
            model.setLocalPath(task.getLocalPath());
        }else if(task.getType() == 1){
            model.setLocalPath(task.getUploadFilePath());
        }
        model.setObjectKey( task.getObjectKey());
        model.setFileName(task.getFileName());
        model.setFileSize(task.getFileSize());
        model.setFileMark(task.getFileMark());
        model.setType(type);
        model.setUserId(task.getUserId());
        // createTime holds the finish time passed in, not the task's own creation time.
        model.setCreateTime(finishTime);
        model.setBucketName(task.getBucketName());
        return model;
    }

    public String getBucketName() {
        return bucketName;
    }

    public long getCreateTime() {
        return createTime;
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

    public String getLocalPath() {
        return localPath;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public int getType() {
        return type;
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

    public void setFileMark(int fileMark) {
        this.fileMark = fileMark;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
