/*
 * Confirmation message with code 51. The overloads decide storage: a Serializable tag goes only
 * into the bundle, while an Object tag becomes the payload and is bundled too if Serializable.
 */
package com.altebex.sdk.event;

import java.io.Serializable;

/**
 * 封装Confirm的消息
 */
public class ConfirmMessage extends BaseMessage {
    public static final int CODE_CONFIRM = 50 + 1;

    public ConfirmMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    public ConfirmMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    public ConfirmMessage(int code, Object tag) {
        super(code, tag);
    }

    public ConfirmMessage(int code) {
        super(code);
    }

    public ConfirmMessage() {
        super();
    }

}
