/*
 * Serializable record of one download: id, url, file name, size, save path, state and priority,
 * plus the resume and rename flags that DownloadManager copies into request params. Identity rests
 * on downloadId alone, so records with the same id are equal and hash alike. This is how
 * DownloadManager finds a record in its list and task map, even when it holds a different
 * instance.
 */
package com.altebex.yiyuntong.utils.download;

import java.io.Serializable;

/**
 * 下载任务
 */
public class DownloadInfo implements Serializable {

    private long downloadId; // 唯一id

    private DownloadState state;

    private String url;

    private String fileName;    //文件名
    private long fileSize;

    private String savePath;
    private int priority;
    private boolean autoResume;
    private boolean autoRename;

    public DownloadInfo() {
        super();
        // New records start STOPPED until a caller sets another state.
        this.state = DownloadState.STOPPED;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadInfo)) return false;

        DownloadInfo that = (DownloadInfo) o;
        // Only downloadId is compared; url, path and state play no part in equality.
        if (this.downloadId == that.downloadId) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves, e.g. id (1L << 32) |
        // 5 gives 1 ^ 5 = 4.
        int result = (int) (downloadId ^ (downloadId >>> 32));
        return result;
    }
}
