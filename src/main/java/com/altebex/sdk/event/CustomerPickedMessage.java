/*
 * Message for a picked customer, code 50. Its two-argument constructor makes the tag the payload
 * and bundles it only when it is Serializable.
 */
package com.altebex.sdk.event;

/**
 * 选中客户的消息类
 *
 */
public class CustomerPickedMessage extends BaseMessage {


    public static final int CODE_CUSTOMER_PICKED = 50 + 0;

    public CustomerPickedMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    public CustomerPickedMessage(int code, Object tag) {
        super(code, tag);
    }

    public CustomerPickedMessage(int code) {
        super(code);
    }
}
