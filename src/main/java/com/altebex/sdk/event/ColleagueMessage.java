/*
 * Message that adds a boolean flag to the base code, extra and payload, with codes 100, 101 and
 * 102. The flag defaults to false and is set only by the (code, boolean) constructor or
 * setEnabled.
 */
package com.altebex.sdk.event;

/**
 * 封装以携带标志位为主的数据各种数据消息
 *
 */
public class ColleagueMessage<T> extends BaseMessage<T> {

    public static final int CODE_FLAGGED = 100;
    public static final int CODE_CLEARED = 101;
    public static final int CODE_PENDING = 102;

    private boolean enabled = false;

    public ColleagueMessage(int code) {
        super(code);
    }

    public ColleagueMessage(int code, int result, T payload) {
        super(code, result, payload);
    }

    public ColleagueMessage(int code, T payload) {
        super(code, payload);
    }

    public ColleagueMessage(int code, boolean enabled) {
        super(code);
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
