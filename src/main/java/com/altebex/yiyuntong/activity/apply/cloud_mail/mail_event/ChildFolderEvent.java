package com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event;

import javax.mail.Folder;

public class ChildFolderEvent {
    /**
     * The array is stored as given, not copied.
     */
    public Folder[] childFolders;

    public ChildFolderEvent(Folder[] aChildFolders) {
        childFolders = aChildFolders;
    }
}
