/*
 * Download record that LitePal can store as a table row, since the class extends DataSupport. The
 * static factories build records from CSFileModel entries for the current user. They take the
 * file's storage key as the object key and its local file path as the destination.
 */
package com.altebex.yiyuntong.activity.cloudstorage.model;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.litepal.crud.DataSupport;

// 下载文件的模型
public class CSDownloadFileModel extends DataSupport implements Serializable{
    /**
     * Owner of the record, set from the caller's userIdNow rather than from the file model.
     */
    private String userId;

    private String fileName;

    private long fileSize;

    private int fileMark; // 文件标识

    private String objectKey; // 文件存储oss的意思

    private String bucketName; // 存储的空间名称

    private int progress; // 文件下载成功之后的进度

    private String localPath; // 下载到本地路径

    private long createTime;

    // 根据传入的下载文件模型转换为自定义的所需的文件的模型
    public static CSDownloadFileModel getDownloadFileFromCSFileModel(CSFileModel fileModel,String userIdNow, int progress){
        // Name, size, mark and local path come from the file model, and fiOssKey becomes
        // objectKey. createTime is the moment of conversion, not the file's own date.
        CSDownloadFileModel downloadFileModel = new CSDownloadFileModel();
        downloadFileModel.setUserId(userIdNow);
        downloadFileModel.setFileName(fileModel.getFileName());
        downloadFileModel.setFileSize(fileModel.getFileSize());
        downloadFileModel.setObjectKey(fileModel.getFiOssKey());
        // Every record gets this same literal bucket name, whatever the file.
        downloadFileModel.setBucketName("example-test-bucket");
        downloadFileModel.setProgress(progress);
        downloadFileModel.setCreateTime(System.currentTimeMillis());
        downloadFileModel.setFileMark(fileModel.getFileMark());

        downloadFileModel.setLocalPath(fileModel.getLocalFilePath());
        return downloadFileModel;
    }

    /**
     * Applies the same userIdNow and progress to every file, in list order; three files at
     * progress 0 give three records all at 0. A null list throws NullPointerException.
     */
    public static Vector<CSDownloadFileModel> getDownloadFilesFromCSFileModels(List<CSFileModel> fileModelList, String userIdNow, int progress){
        Vector<CSDownloadFileModel> downloadFiles = new Vector<>();
        for(int i=0;i<fileModelList.size();i++){
            downloadFiles.add(getDownloadFileFromCSFileModel(fileModelList.get(i),userIdNow,progress));
        }
        return downloadFiles;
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

    public int getProgress() {
        return progress;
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

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
