package com.altebex.yiyuntong.activity.projectmanager;

import java.io.Serializable;

/**
 * 功能:任务附件 (one file of a task, as /nphone/proc/task/docs lists it)
 */
public class PmAttachData implements Serializable {
    String fileid;
    String fileName;//原文件名
    String newFileName;//存储名
    String fileType;
    long fileSize;//字节
    String url;//缩略图
    String yurl;//原文件
    String createUser;
    String updateDate;

    public String getFileid() {
        return fileid;
    }

    public String getFileName() {
        return fileName;
    }

    public String getNewFileName() {
        return newFileName;
    }

    public String getFileType() {
        return fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getUrl() {
        return url;
    }

    public String getYurl() {
        return yurl;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getUpdateDate() {
        return updateDate;
    }
}
