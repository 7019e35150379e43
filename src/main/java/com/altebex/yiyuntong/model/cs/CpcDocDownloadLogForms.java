/*
 * Builds a download-log entry from a transfer model, copying its doc id and name and recording the
 * session's access token as creator.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.session.UserSession;

/**
 * cs 文件下载记录
 */
public class CpcDocDownloadLogForms {

    private int docId;
    private String docName;
    private String creator;

    public CpcDocDownloadLogForms(CFileTransferModel model) {
        this.docId = model.getDocId();
        this.docName = model.getName();
        this.creator = UserSession.getInstance().getAccessToken();
    }
}
