/*
 * Linkman message with one code, 50. Its tag constructors set the payload and bundle it only when
 * it is Serializable.
 */
package com.altebex.sdk.event;

/**
 * 联系人列表变更或选中联系人的消息
 *
 */
public class LinkmanMessage extends BaseMessage {
    public static final int CODE_LINKMAN_PICKED = 50 + 0;

    public LinkmanMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    public LinkmanMessage(int code, Object tag) {
        super(code, tag);
    }

    public LinkmanMessage(int code) {
        super(code);
    }


}
