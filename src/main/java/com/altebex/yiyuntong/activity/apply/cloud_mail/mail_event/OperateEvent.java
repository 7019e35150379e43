package com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event;

/**
 * 邮件操作事件
 * Mail operation event
 */
public class OperateEvent {

    /**
     * Final, so it is fixed when the event is built.
     */
    final public int operateType;

    public OperateEvent(int aType) {
        operateType = aType;
    }
}
