package com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event;

/**
 * 切换邮件详情事件
 * Switch mail details event
 */
public class PreNextMailEvent {

    /**
     * No range check here; the subscriber must resolve the position.
     */
    public int mailPosition;

    public PreNextMailEvent(int aPosition) {
        mailPosition = aPosition;
    }
}
