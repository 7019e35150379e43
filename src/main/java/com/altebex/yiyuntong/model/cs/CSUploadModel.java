/*
 * Serializable record of one file saved to a private drive, with plain accessors only and no
 * checks or defaults beyond the Java ones.
 */
package com.altebex.yiyuntong.model.cs;

import java.io.Serializable;

/**
 * cs 保存到私有网盘的文件
 */
public class CSUploadModel implements Serializable {

    private String docName;
    /**
     * A long, so sizes above the int range fit; setSize accepts any value, including negatives.
     */
    private long size;
    private String cosKey;
    private String url;

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getCosKey() {
        return cosKey;
    }

    public void setCosKey(String cosKey) {
        this.cosKey = cosKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
