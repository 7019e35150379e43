/*
 * Holds one pending upload as built by the upload screen: source path, object key, bucket, owner,
 * parent id, size in bytes, type codes, display name and progress. It extends LitePal's
 * DataSupport so it can be stored through that ORM. It is Serializable, so a list of these models
 * can be put in the broadcast that hands the batch over for upload.
 */
package com.altebex.yiyuntong.activity.cloudstorage2.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class CsUploadFileModel extends DataSupport implements Serializable {

    /**
     * Built from the user prefix, a random UUID, an underscore and the local file name, so each
     * model built gets its own key.
     */
    private String objectKey;
    private String uploadFilePath;
    private String userId;
    private long createTime;
    private String bucketName;
    /**
     * Taken from File.length() when the model is built; both the 50 MiB limit and the quota check
     * are applied to this value.
     */
    private long fileSize;
    private int progress;
    /**
     * 2 for images, 3 for videos and -1 for any other loader type, as set through getFileTypeCode.
     */
    private int mark;
    private String faid;//父ID
    private boolean isChecked;
    private String isFoShare;
    /**
     * The upload screen creates each model with state 4 and progress 0.
     */
    private int loadState;
    /**
     * Images get a "<millis>_<n>" name from the daily counter. Other types get the base name,
     * without its suffix, passed through FileSizeFormatter.format.
     */
    private String fileName;//文件名
    /**
     * Includes the leading dot, or is empty when the name has no dot.
     */
    private String fileSuffix;
    private int type;
    private int loadArea;

    private String editPath;

    public String getEditPath() {
        return editPath;
    }

    public void setEditPath(String editPath) {
        this.editPath = editPath;
    }

    public int getLoadArea() {
        return loadArea;
    }

    public void setLoadArea(int loadArea) {
        this.loadArea = loadArea;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getFaid() {
        return faid;
    }

    public void setFaid(String faid) {
        this.faid = faid;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getIsFoShare() {
        return isFoShare;
    }

    public void setIsFoShare(String isFoShare) {
        this.isFoShare = isFoShare;
    }

    public int getLoadState() {
        return loadState;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
