/*
 * Holds one row of a share link list with the same fields as CsShareLinkDetailsInfoModel. The
 * difference is that lastDownTime and lastViewTime are primitive long here, so they read 0 when
 * never set and cannot hold null.
 */
package com.altebex.yiyuntong.model.cs;

public class CsShareLinkListModel {
    private int shareId;
    private int objId;
    private int objType;
    private String shareLink;
    private String shareUuid;
    private int downloadCount;
    /**
     * A primitive long: passing a null Long to setLastDownTime unboxes it and throws
     * NullPointerException, and an unset value reads 0 rather than null.
     */
    private long lastDownTime;
    private int viewCount;
    /**
     * Same primitive long handling as lastDownTime: an unset value reads 0.
     */
    private long lastViewTime;
    private String creator;
    /**
     * createtime and endtime are numeric longs here, not strings to parse.
     */
    private long createtime;
    private long endtime;
    /**
     * expiredate is kept as an int next to endtime; this class does not compute one from the
     * other.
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

    public long getLastDownTime() {
        return lastDownTime;
    }

    public void setLastDownTime(long lastDownTime) {
        this.lastDownTime = lastDownTime;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public long getLastViewTime() {
        return lastViewTime;
    }

    public void setLastViewTime(long lastViewTime) {
        this.lastViewTime = lastViewTime;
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
