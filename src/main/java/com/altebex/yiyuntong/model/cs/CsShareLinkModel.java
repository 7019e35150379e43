/*
 * Share link and its code as AreaFileRepository.startSized parses them from the response's data
 * object; when data is absent, that method passes null instead of this model.
 */
package com.altebex.yiyuntong.model.cs;

import java.io.Serializable;

/**
 * cs 分享链接
 */
public class CsShareLinkModel implements Serializable {

    private String shareLink;
    private String shareCode;

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }
}
