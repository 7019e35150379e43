package com.altebex.sdk.event;

import java.io.Serializable;

/**
 * 通知型消息类
 *
 */

public class AppDownloadMessage extends BaseMessage {

    public static final int CODE_NOTICE = 50 + 1;
    public static final int CODE_WARNING = 50 + 2;
    public static final int CODE_INFO = 50 + 3;

    /**
     * Leaves code at 0, which none of these CODE_ constants use.
     */
    public AppDownloadMessage() {
    }

    public AppDownloadMessage(int code) {
        super(code);
    }

    public AppDownloadMessage(int code, Serializable tag) {
        super(code, tag);
    }

}
