package com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event;

public class MailFetchEvent {
    /**
     * Folder type string naming which folder to fetch.
     */
    public String folderType;

    public MailFetchEvent(String aFolderType) {
        folderType = aFolderType;
    }
}
