package com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event;

public class MailAttachDownloadEvent {
    /**
     * Int status rather than a boolean; poster and subscriber must agree on its values.
     */
    public int success;
    public String path;

    public MailAttachDownloadEvent(int aSaved, String aPath) {
        success = aSaved;
        path = aPath;
    }
}
