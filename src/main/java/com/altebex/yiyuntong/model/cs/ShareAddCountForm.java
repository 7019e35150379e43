/*
 * Request form for adding to a share count, holding the share and shareCode strings. Both start
 * null, and nothing here checks them.
 */
package com.altebex.yiyuntong.model.cs;

/**
 * describe:分享次数
 */
public class ShareAddCountForm {
    private String share;
    private String shareCode;

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }
}
