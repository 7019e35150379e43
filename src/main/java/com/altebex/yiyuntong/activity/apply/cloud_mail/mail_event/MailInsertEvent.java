package com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event;

/**
 * 添加成功
 * Added successfully
 */
public class MailInsertEvent {
    public int eventCode;

    /**
     * This form leaves eventCode at 0.
     */
    public MailInsertEvent() {
    }

    public MailInsertEvent(int aCode) {
        eventCode = aCode;
    }
}
