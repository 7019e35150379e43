/*
 * Serializable file record with getters and setters for its names, URLs, size, type, source and
 * create date. It has a submit flag that defaults to false. The file id can be set as an Integer
 * or parsed from text.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class Attachment implements Serializable {
    private String createDate;
    /**
     * Nullable, so "no id" is stored as null rather than 0.
     */
    private Integer fileId;
    private String fileSize;
    private String fileType;
    private String from;
    private String moduleUrl;
    private String name;
    private String originName;
    private String url;
    private String yurl;
    /**
     * False until setToSubmit is called.
     */
    private boolean toSubmit;

    public String getCreateDate() {
        return createDate;
    }

    public Integer getFileId() {
        return fileId;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFrom() {
        return from;
    }

    public String getModuleUrl() {
        return moduleUrl;
    }

    public String getName() {
        return name;
    }

    public String getOriginName() {
        return originName;
    }

    public String getUrl() {
        return url;
    }

    public String getYurl() {
        return yurl;
    }

    public boolean isToSubmit() {
        return toSubmit;
    }

    /**
     * This overload and the String one both take a reference type. A bare setFileId(null) is
     * therefore ambiguous and does not compile, so the null must be cast to pick one.
     */
    public void setFileId(Integer fileId) {
        this.fileId = fileId;
    }


    public void setFrom(String from) {
        this.from = from;
    }

    public void setModuleUrl(String moduleUrl) {
        this.moduleUrl = moduleUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public void setToSubmit(boolean toSubmit) {
        this.toSubmit = toSubmit;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setYurl(String yurl) {
        this.yurl = yurl;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * A cloud-disk file id, given as text.
     */
    public void setFileId(String fileId) {
        // Null or "" stores null, and "42" stores 42. Text that is not a plain integer, such as
        // "4a" or " 42", throws a NumberFormatException and leaves the old id.
        this.fileId = fileId == null || fileId.isEmpty() ? null : Integer.valueOf(fileId);
    }
}
