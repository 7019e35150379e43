package com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event;

/**
 * 加载进度
 * progress
 */
public class MailProgressEvent {

    public int loadAmount;
    public int progress;

    /**
     * Neither constructor sets pre, so it stays 0 unless assigned.
     */
    public int pre;

    public MailProgressEvent() {

    }

    public MailProgressEvent(int aLoadAmount, int aProgress) {
        loadAmount = aLoadAmount;
        progress = aProgress;
    }
}
