/*
 * Progress message with codes 51, 52 and 53 and public status, current and total fields, which
 * only the (Status, int, int) constructor fills.
 */
package com.altebex.sdk.event;

import java.io.Serializable;

/**
 * 进度消息
 *
 */
public class StatusMessage extends BaseMessage {
    public static final int CODE_PROGRESSING = 50 + 1;
    public static final int CODE_COMPLETE = 50 + 2;
    public static final int CODE_FAILED = 50 + 3;

    public enum Status {
        error, normal, progressing
    }

    public Status status;
    public int current, total;

    /**
     * The second argument is stored as the base extra, read with getExtra(); the public total
     * field stays 0.
     */
    public StatusMessage(int code, int total, Object payload) {
        super(code, total, payload);
    }

    public StatusMessage(int code, Serializable payload) {
        super(code, payload);
    }

    public StatusMessage(int code, Object payload) {
        super(code, payload);
    }

    public StatusMessage(int current) {
        super(current);
    }

    public StatusMessage(Status status, int currentCount, int resultCount) {
        this.status = status;
        this.current = currentCount;
        this.total = resultCount;
        // The code is fixed at 51 whatever the status.
        this.code = CODE_PROGRESSING;
    }

}
