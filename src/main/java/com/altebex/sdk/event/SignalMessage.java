package com.altebex.sdk.event;

/**
 * 携带各种信号标记的消息
 *
 */
public class SignalMessage extends BaseMessage {
    public static final int CODE_SIGNAL = 50 + 0;

    public SignalMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    /**
     * A tag here becomes the payload and, if Serializable, is also bundled.
     */
    public SignalMessage(int code, Object tag) {
        super(code, tag);
    }

    public SignalMessage(int code) {
        super(code);
    }


}
