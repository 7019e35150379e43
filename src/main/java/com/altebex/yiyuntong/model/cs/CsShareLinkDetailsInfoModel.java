/*
 * Holds the details of one share link: the share id and shared object id, the link and its uuid,
 * the download and view counters with their last times, the creator, creation and end times, the
 * expiry value, the share code, and the shared document's name, size and cosKey.
 */
package com.altebex.yiyuntong.model.cs;

public class CsShareLinkDetailsInfoModel {

    private int shareId;
    private int objId;
    private int objType;
    private String shareLink;
    private String shareUuid;
    private int downloadCount;
    /**
     * lastDownTime and lastViewTime are boxed Long and can hold null, while createtime and endtime
     * are primitive long and read 0 until set.
     */
    private Long lastDownTime;
    private Long lastViewTime;
    private int viewCount;
    private String creator;
    private long createtime;
    private long endtime;
    /**
     * expiredate is an int stored alongside the endtime timestamp; this class does not derive
     * either one from the other.
     */
    private int expiredate;
    private String shareCode;
    private String docName;
    private long oldSize;
    private String cosKey;

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public int getObjId() {
        return objId;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareUuid() {
        return shareUuid;
    }

    public void setShareUuid(String shareUuid) {
        this.shareUuid = shareUuid;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    /**
     * Returns a Long that may be null; assigning the result to a primitive long unboxes it and
     * throws NullPointerException when it is null.
     */
    public Long getLastDownTime() {
        return lastDownTime;
    }

    public void setLastDownTime(Long lastDownTime) {
        this.lastDownTime = lastDownTime;
    }

    /**
     * Accepts null, which the matching getter then returns unchanged.
     */
    public void setLastViewTime(Long lastViewTime) {
        this.lastViewTime = lastViewTime;
    }

    /**
     * Like getLastDownTime, this may return null, so check before unboxing.
     */
    public Long getLastViewTime() {
        return lastViewTime;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public int getExpiredate() {
        return expiredate;
    }

    public void setExpiredate(int expiredate) {
        this.expiredate = expiredate;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public long getOldSize() {
        return oldSize;
    }

    public void setOldSize(long oldSize) {
        this.oldSize = oldSize;
    }

    public String getCosKey() {
        return cosKey;
    }

    public void setCosKey(String cosKey) {
        this.cosKey = cosKey;
    }
}
