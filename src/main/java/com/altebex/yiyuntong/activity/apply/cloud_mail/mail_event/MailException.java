package com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event;

public class MailException extends java.lang.Exception {
    public int code;
    /**
     * Kept apart from Throwable's message, so getMessage() returns null for both constructors.
     */
    public String message;
    public MailException() {
    }
    public MailException(int aCode, String aMessage) {
        code = aCode;
        message = aMessage;
    }
}
