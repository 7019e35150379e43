/*
 * Typed message for topic changes with one code, 50. The (code, value) constructor sets the
 * payload and bundles it when Serializable.
 */
package com.altebex.sdk.event;

/**
 * 封装以携带payload为主的消息
 *
 */
public class TopicChangedMessage<T> extends BaseMessage<T> {

    public static final int CODE_TOPIC_DELETED = 50 + 0;

    public TopicChangedMessage(int code, int result, T value) {
        super(code, result, value);
    }

    public TopicChangedMessage(int code, T value) {
        super(code, value);
    }

    public TopicChangedMessage(int code) {
        super(code);
    }

}
