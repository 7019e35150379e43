/*
 * Entry of a file repository: id, name, title, size, URL, update time, an int type and a link to
 * its parent directory.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class RepositoryFileModel implements Serializable {
    private String fileSize;
    private String fileUrl;
    private String id;
    private String name;
    /**
     * Following getParentDir repeatedly walks up the directory chain until a null parent. Java
     * serialization writes that whole chain along with the entry.
     */
    private RepositoryFileModel parentDir;
    private String title;
    /**
     * type is an int and reads 0 until setType is called.
     */
    private int type;
    private String updateTime;

    public String getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public RepositoryFileModel getParentDir() {
        return parentDir;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * id, name, type and parentDir are the only settable fields; the remaining ones come from
     * deserialization or reflection.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentDir(RepositoryFileModel parentDir) {
        this.parentDir = parentDir;
    }

    public void setType(int type) {
        this.type = type;
    }
}
