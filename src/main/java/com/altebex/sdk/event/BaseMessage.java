/*
 * Base for the event messages: an int code naming the action, an int extra for a result, and data
 * held either in a typed payload field or in a Bundle keyed by simple class name. The constructor
 * chosen decides where data goes: (code, result, payload) sets only the field, (code,
 * Serializable) fills only the bundle, and (code, T) sets the field and also bundles the payload
 * when it is Serializable.
 */
package com.altebex.sdk.event;

import android.os.Bundle;

import java.io.Serializable;

/**
 * 消息基类
 *
 */
public class BaseMessage<T> {

    public static final int KIND_NONE = 0;
    public static final int KIND_SHORT = 1;
    public static final int KIND_LONG = 2;

    /**
     * 待发布消息的消息码
     */
    protected int code = 0;

    /**
     * 消息处理结果。
     */
    private int extra = 0;

    /**
     * Bundle holding Serializable payloads, keyed by their simple class name.
     */
    private Bundle bundle = new Bundle();

    /**
     * 不推荐使用
     */
    @Deprecated
    private T payload;

    public BaseMessage() {
    }

    public BaseMessage(int code) {
        this.code = code;
    }

    public BaseMessage(int code, int result, T payload) {
        this.code = code;
        this.extra = result;
        this.payload = payload;
    }

    /**
     * The payload must be non-null, since its class is read; a value of class Foo is read back
     * with getSerializable("Foo").
     */
    public BaseMessage(int code, Serializable payload) {
        bundle.putSerializable(payload.getClass().getSimpleName(), payload);
        this.code = code;
    }

    public BaseMessage(int code, T payload) {
        this.code = code;
        this.payload = payload;
        if (payload instanceof Serializable)
            bundle.putSerializable(payload.getClass().getSimpleName(), (Serializable) payload);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public T getPayload() {
        return payload;
    }

    public int getCode() {
        return code;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public Serializable getSerializable(String clazzName) {
        return bundle.getSerializable(clazzName);
    }

    public static int getDefaultCode() {
        return 0;
    }


}
