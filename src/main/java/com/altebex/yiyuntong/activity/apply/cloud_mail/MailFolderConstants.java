/*
 * Defines the folder names that MailDao stores and matches in the folderType column, plus the
 * integer codes for mail actions.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail;

/**
 * 邮件文件夹常量
 */

public class MailFolderConstants {

    /**
     * 收件箱
     */
    public static final String receiveFolder = "receive";
    /**
     * 已发送
     */
    public static final String sentFolder = "sent";
    /**
     * 草稿箱
     */
    public static final String draftFolder = "draft";
    /**
     * 垃圾邮件
     */
    public static final String junkFolder = "junk";
    /**
     * 星标邮件
     */
    public static final String starFolder = "star";
    /**
     * 已删除
     */
    public static final String deletedFolder = "deleted";
    /**
     * 未读邮件
     */
    public static final String unreadFolder = "unread";
    /**
     * 带附件的邮件
     */
    public static final String attachFolder = "attach";
    /**
     * 标记动作
     */
    public static final int actionMove = 20;

    /**
     * The action codes are consecutive integers from actionMove at 20 to actionSync at 26, so each
     * code tells one action apart from the others.
     */
    public static final int actionCopy = 21;

    public static final int actionDelete = 22;

    public static final int actionMark = 23;

    public static final int actionStar = 24;

    public static final int actionFlag = 25;

    public static final int actionSync = 26;
}
