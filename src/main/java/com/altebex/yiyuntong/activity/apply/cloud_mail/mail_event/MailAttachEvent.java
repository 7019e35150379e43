package com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 下载邮件附件完成
 * Finished downloading email
 */
public class MailAttachEvent {
    /**
     * Null when MailAttachService could not parse the message.
     */
    public ArrayList<InputStream> attachments;

    public MailAttachEvent(ArrayList<InputStream> aAttachments) {
        attachments = aAttachments;
    }
}
