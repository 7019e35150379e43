/*
 * Merges three task sources into one row type that a task list can show together: download
 * records, resumable upload records and finished-task records. Each static factory copies the
 * fields its source has, sets the type and writes the taskId argument into status. The plural
 * versions convert a list in order into a new Vector. Fields a source lacks keep their defaults:
 * isSuccess false, progress 0 and null strings.
 */
package com.altebex.yiyuntong.activity.cloudstorage.model;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

// 任务中显示的所有文件格式
public class CSAllTaskFileModel implements Serializable{
    /**
     * Kind of row. TYPE_NULL is the default until a factory or setType assigns one of the other
     * four values.
     */
    public static final int TYPE_NULL = -1;
    public static final int TYPE_UPLOAD= 1; // 上传
    public static final int TYPE_DOWNLOAD = 2; // 下载
    public static final int TYPE_DOWNLOAD_FINISHED = 3; // 下载完成
    public static final int TYPE_UPLOAD_FINISHED = 4; // 上传完成

    public static final String OBJECT_KEY_NULL = "OBJECT_KEY_NULL";

    /**
     * Task states. A new instance starts at STATUS_PAUSE until setStatus is called.
     */
    public final static int STATUS_PAUSE = 1;
    public final static int STATUS_RUNNING = 2;
    public final static int STATUS_WAIT = 3;
    public final static int STATUS_FINISHED = 4;

    private String faid;

    private String userId;

    private String fileName;

    private long fileSize;

    private String uploadFilePath;

    private int fileMark;

    private String objectKey;

    private String bucketName;

    private int progress;

    private long createTime;

    private String localPath;

    private int type = TYPE_NULL;

    private int status = STATUS_PAUSE;

    /**
     * Set to true only by the finished-task factory; the download and upload conversions leave it
     * false.
     */
    private boolean isSuccess;

    // 转换成所需的文件模型
    public static CSAllTaskFileModel getAllTaskFileFromDownloadFile(CSDownloadFileModel downloadFileModel,int taskId){
        // Download rows carry localPath but leave faid and uploadFilePath null.
        CSAllTaskFileModel allTaskFile = new CSAllTaskFileModel();
        allTaskFile.setUserId(downloadFileModel.getUserId());
        allTaskFile.setFileName(downloadFileModel.getFileName());
        allTaskFile.setFileSize(downloadFileModel.getFileSize());
        allTaskFile.setObjectKey(downloadFileModel.getObjectKey());
        allTaskFile.setBucketName(downloadFileModel.getBucketName());
        allTaskFile.setProgress(downloadFileModel.getProgress());
        allTaskFile.setFileMark(downloadFileModel.getFileMark());
        allTaskFile.setCreateTime(downloadFileModel.getCreateTime());
        allTaskFile.setType(TYPE_DOWNLOAD);
        // The taskId argument becomes the status value, here and in the other two single-item
        // factories.
        allTaskFile.setStatus(taskId);
        allTaskFile.setLocalPath(downloadFileModel.getLocalPath());
        return allTaskFile;
    }

    /**
     * Converts each download record in list order. An empty list yields an empty Vector, and a
     * null list throws NullPointerException.
     */
    public static Vector<CSAllTaskFileModel> getAllTaskFileFromDownloadFiles(List<CSDownloadFileModel> downloadFiles,int taskId){
        Vector<CSAllTaskFileModel> allTaskFiles = new Vector<>();
        for(int i=0;i<downloadFiles.size();i++){
            allTaskFiles.add(getAllTaskFileFromDownloadFile(downloadFiles.get(i),taskId));
        }
        return allTaskFiles;
    }

    public static CSAllTaskFileModel getAllTaskFileFromResumableUploadFile(CSResumableUploadFileModel resumableUploadFileModel, int taskId){
        // Upload rows carry faid and uploadFilePath but not localPath, the reverse of download
        // rows.
        CSAllTaskFileModel allTaskFileModel = new CSAllTaskFileModel();
        allTaskFileModel.setFaid(resumableUploadFileModel.getFaid());
        allTaskFileModel.setUserId(resumableUploadFileModel.getUserId());
        allTaskFileModel.setFileName(resumableUploadFileModel.getFileName());
        allTaskFileModel.setFileSize(resumableUploadFileModel.getFileSize());
        allTaskFileModel.setFileMark(resumableUploadFileModel.getFileMark());
        allTaskFileModel.setObjectKey(resumableUploadFileModel.getObjectKey());
        allTaskFileModel.setBucketName(resumableUploadFileModel.getBucketName());
        allTaskFileModel.setUploadFilePath(resumableUploadFileModel.getUploadFilePath());
        allTaskFileModel.setProgress(resumableUploadFileModel.getProgress());
        allTaskFileModel.setCreateTime(resumableUploadFileModel.getCreateTime());
        allTaskFileModel.setStatus(taskId);
        allTaskFileModel.setType(TYPE_UPLOAD);
        return allTaskFileModel;
    }

    /**
     * Same in-order conversion as the download version; every row gets the same taskId as its
     * status.
     */
    public static Vector<CSAllTaskFileModel> getAllTaskFileFromResumableUploadFiles(List<CSResumableUploadFileModel> resumableUploadFileModels,int taskId){
        Vector<CSAllTaskFileModel> allTaskFiles = new Vector<>();
        for(int i=0;i<resumableUploadFileModels.size();i++){
            allTaskFiles.add(getAllTaskFileFromResumableUploadFile(resumableUploadFileModels.get(i),taskId));
        }
        return allTaskFiles;
    }

    public static CSAllTaskFileModel getAllTaskFileFromTaskFileFinished(CSTaskFileFinishedModel taskFileFinishedModel,int taskId){
        // The row type is copied from the finished record instead of being fixed, so this one
        // factory covers finished uploads and finished downloads alike. Progress and faid are not
        // copied; progress stays 0 and faid stays null.
        CSAllTaskFileModel allTaskFileModel = new CSAllTaskFileModel();
        allTaskFileModel.setLocalPath(taskFileFinishedModel.getLocalPath());
        // The one local path fills both localPath and uploadFilePath, so code that reads either
        // field finds the file.
        allTaskFileModel.setUploadFilePath(taskFileFinishedModel.getLocalPath());
        allTaskFileModel.setObjectKey(taskFileFinishedModel.getObjectKey());
        allTaskFileModel.setFileName(taskFileFinishedModel.getFileName());
        allTaskFileModel.setFileSize(taskFileFinishedModel.getFileSize());
        allTaskFileModel.setFileMark(taskFileFinishedModel.getFileMark());

        allTaskFileModel.setType(taskFileFinishedModel.getType());
        allTaskFileModel.setUserId(taskFileFinishedModel.getUserId());
        allTaskFileModel.setCreateTime(taskFileFinishedModel.getCreateTime());
        allTaskFileModel.setBucketName(taskFileFinishedModel.getBucketName());

        allTaskFileModel.setStatus(taskId);
        // Marks the row as succeeded; no other factory sets this flag.
        allTaskFileModel.setSuccess(true);
        return allTaskFileModel;
    }

    /**
     * Converts finished records in order; with three records, each row is marked successful and
     * holds the same taskId as its status.
     */
    public static Vector<CSAllTaskFileModel> getAllTaskFileFromTaskFilesFinished(List<CSTaskFileFinishedModel> taskFileFinishedList,int taskId){
        Vector<CSAllTaskFileModel> allTaskFiles = new Vector<>();
        for(int i=0;i<taskFileFinishedList.size();i++){
            allTaskFiles.add(getAllTaskFileFromTaskFileFinished(taskFileFinishedList.get(i),taskId));
        }
        return allTaskFiles;
    }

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

    public String getLocalPath() {
        return localPath;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSuccess() {
        return isSuccess;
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

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
