// Part of the chat library (NIM UIKit) replacement: an image of the device's gallery, as the pickers
// hand it round.
package com.netease.nim.uikit.common.media.picker.model;

import java.io.Serializable;

/**
 * A plain value holder, Serializable so that lists of it can travel as intent extras, as
 * PickImageActivity does with photo_list.
 */
public class PhotoInfo implements Serializable {

    /**
     * Set by PickImageActivity to the image's index in the returned list.
     */
    private int imageId;
    private String filePath;
    private String absolutePath;
    /**
     * The content URI the image was copied from, as text.
     */
    private String uriStr;
    /**
     * Size of the copied file in bytes.
     */
    private long size;
    private boolean choose;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getUriStr() {
        return uriStr;
    }

    public void setUriStr(String uriStr) {
        this.uriStr = uriStr;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
