package com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event;

/**
 * 刷新事件
 * Refresh events
 */
public class MailRefreshEvent {

    /**
     * Plain int; poster and subscribers must agree on its values.
     */
    public int code;

    public MailRefreshEvent(int aCode) {
        code = aCode;
    }
}
