/*
 * Extends the file model with a share's view and download counts, share code, expiry value, link
 * and uuid. It adds only plain getters and setters, with no logic of its own.
 */
package com.altebex.yiyuntong.model.cs;

public class CFileShareModel extends CFileModel{
    private int viewCount;
    private int downloadCount;
    private String shareCode;
    /**
     * An int expiry value. Its unit is not defined here.
     */
    private int expiredate;
    private String shareLink;
    private String shareUuid;

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public int getExpiredate() {
        return expiredate;
    }

    public void setExpiredate(int expiredate) {
        this.expiredate = expiredate;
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
}
