package com.altebex.sdk.event;

/**
 * 提示型消息类
 *
 */
public class PromptMessage extends BaseMessage {


    public static final int CODE_PROMPT = 50 + 0;

    public PromptMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    /**
     * The tag is kept as payload and, if Serializable, also in the bundle.
     */
    public PromptMessage(int code, Object tag) {
        super(code, tag);
    }

    public PromptMessage(int code) {
        super(code);
    }
}
