/*
 * Download update message with three codes: progress 51, cancel 52 and finished 53. The tag
 * constructor stores the Serializable in the base bundle under its simple class name.
 */
package com.altebex.sdk.event;

import java.io.Serializable;

/**
 * 应用更新下载的消息类
 *
 */

public class AppDownloadMessage extends BaseMessage {

    public static final int CODE_PROGRESS = 50 + 1;
    public static final int CODE_CANCEL = 50 + 2;
    public static final int CODE_FINISHED = 50 + 3;

    public AppDownloadMessage() {
    }

    public AppDownloadMessage(int code) {
        super(code);
    }

    public AppDownloadMessage(int code, Serializable tag) {
        super(code, tag);
    }

}
