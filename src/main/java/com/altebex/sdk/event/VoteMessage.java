/*
 * Typed message with no codes or fields of its own; the three-argument constructor keeps its
 * result as the base extra, read with getExtra.
 */
package com.altebex.sdk.event;

/**
 * 封装以携带result为主的数据各种数据消息
 *
 */
public class VoteMessage<T> extends BaseMessage<T> {


    public VoteMessage(int code, int result, T payload) {
        super(code, result, payload);
    }

    public VoteMessage(int code, T payload) {
        super(code, payload);
    }

    public VoteMessage(int code) {
        super(code);
    }

}
