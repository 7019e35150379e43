package com.altebex.sdk.event;

/**
 * 封装以携带payload为主的消息
 *
 */
public class ValueMessage<T> extends BaseMessage<T> {

    public static final int CODE_VALUE = 50 + 0;

    public ValueMessage(int code, int result, T value) {
        super(code, result, value);
    }

    /**
     * A Serializable value is also stored in the bundle under its simple class name.
     */
    public ValueMessage(int code, T value) {
        super(code, value);
    }

    public ValueMessage(int code) {
        super(code);
    }

}
