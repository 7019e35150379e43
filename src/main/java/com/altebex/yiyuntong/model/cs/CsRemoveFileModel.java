/*
 * Holds one folder record with its id, name, update time, id path, type path and revision. It also
 * holds several fields typed as plain Object. Object fields keep whatever value they are given
 * without conversion, so callers must check the runtime type before casting.
 */
package com.altebex.yiyuntong.model.cs;

public class CsRemoveFileModel {
    private int fdrId;
    private String fdrName;
    /**
     * updateTime stays a string; CsAllAreaFileModel turns a similar field into a long with
     * DateUtils.parseTime, and this class does no such parsing.
     */
    private String updateTime;
    private String idPath;
    private String typePath;
    /**
     * collect through folderId below are all typed Object, so a number, string or null is stored
     * as is.
     */
    private Object collect;
    private Object collectBranchObjId;
    private Object collectSourceObjId;
    /**
     * rev is a primitive int and reads 0 until set.
     */
    private int rev;
    private Object creator;
    private Object note;
    private Object usedSpace;
    private Object maxSpace;
    /**
     * folderId is an Object, unlike the int fdrId above, so callers must cast it before comparing
     * it with an int id.
     */
    private Object folderId;

    public int getFdrId() {
        return fdrId;
    }

    public void setFdrId(int fdrId) {
        this.fdrId = fdrId;
    }

    public String getFdrName() {
        return fdrName;
    }

    public void setFdrName(String fdrName) {
        this.fdrName = fdrName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getIdPath() {
        return idPath;
    }

    public void setIdPath(String idPath) {
        this.idPath = idPath;
    }

    public String getTypePath() {
        return typePath;
    }

    public void setTypePath(String typePath) {
        this.typePath = typePath;
    }

    public Object getCollect() {
        return collect;
    }

    public void setCollect(Object collect) {
        this.collect = collect;
    }

    public Object getCollectBranchObjId() {
        return collectBranchObjId;
    }

    public void setCollectBranchObjId(Object collectBranchObjId) {
        this.collectBranchObjId = collectBranchObjId;
    }

    public Object getCollectSourceObjId() {
        return collectSourceObjId;
    }

    public void setCollectSourceObjId(Object collectSourceObjId) {
        this.collectSourceObjId = collectSourceObjId;
    }

    public int getRev() {
        return rev;
    }

    public void setRev(int rev) {
        this.rev = rev;
    }

    public Object getCreator() {
        return creator;
    }

    public void setCreator(Object creator) {
        this.creator = creator;
    }

    public Object getNote() {
        return note;
    }

    public void setNote(Object note) {
        this.note = note;
    }

    public Object getUsedSpace() {
        return usedSpace;
    }

    public void setUsedSpace(Object usedSpace) {
        this.usedSpace = usedSpace;
    }

    public Object getMaxSpace() {
        return maxSpace;
    }

    public void setMaxSpace(Object maxSpace) {
        this.maxSpace = maxSpace;
    }

    public Object getFolderId() {
        return folderId;
    }

    public void setFolderId(Object folderId) {
        this.folderId = folderId;
    }
}
