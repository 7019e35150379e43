package com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event;

/**
 * 收取的文件夹信息
 * Read folder information
 */
public class FolderFetchEvent {
}
