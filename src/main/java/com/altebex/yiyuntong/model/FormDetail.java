/*
 * Groups the parts of one form's detail: two string-to-string maps named master and linkage, a
 * separate array of master keys, a list of image records and a voice URL and size. A HashMap keeps
 * no insertion order, so any ordering of master entries must come from masterKeys. Getters return
 * the stored objects themselves, so callers share and can change them.
 */
package com.altebex.yiyuntong.model;

import java.util.HashMap;
import java.util.List;

public class FormDetail {

    private HashMap<String, String> linkage;
    /**
     * This array is kept apart from the master map and is not checked against it. Keys can exist
     * in one and be absent from the other.
     */
    private String[] masterKeys;
    private HashMap<String, String> master;
    private List<GPSFormImageData> images;
    private String voiceUrl;
    /**
     * The size is held as a string, so no unit or number format is enforced.
     */
    private String voiceSize;

    public HashMap<String, String> getLinkage() {
        return linkage;
    }

    public void setLinkage(HashMap<String, String> linkage) {
        this.linkage = linkage;
    }

    public String[] getMasterKeys() {
        return masterKeys;
    }

    public void setMasterKeys(String[] masterKeys) {
        this.masterKeys = masterKeys;
    }

    public HashMap<String, String> getMaster() {
        return master;
    }

    public void setMaster(HashMap<String, String> master) {
        this.master = master;
    }

    public List<GPSFormImageData> getImages() {
        return images;
    }

    public void setImages(List<GPSFormImageData> images) {
        this.images = images;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getVoiceSize() {
        return voiceSize;
    }

    public void setVoiceSize(String voiceSize) {
        this.voiceSize = voiceSize;
    }
}
