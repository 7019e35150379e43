package com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event;

/**
 * 跳过事件
 * Skip event
 */
public class SkipEvent {
    /**
     * No sign or range check is made on the value.
     */
    public int skip;

    public SkipEvent(int aSkip) {
        skip = aSkip;
    }
}
