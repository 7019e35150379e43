/*
 * Holds one static, process-wide array of javax.mail folders, initially null.
 */
package com.altebex.yiyuntong.activity.apply.mail;

import javax.mail.Folder;

public class FolderCache {
    public static Folder[] folders;
}
