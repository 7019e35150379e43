/*
 * Event message asking for a group chat to be started with code 51; each constructor forwards its
 * arguments to BaseMessage.
 */
package com.altebex.sdk.event;

import java.io.Serializable;

public class GroupChatMessage extends BaseMessage {

    public static final int CODE_START_GROUP_CHAT = 50 + 1;

    public GroupChatMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    /**
     * A Serializable tag lands only in the bundle; getPayload stays null.
     */
    public GroupChatMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    /**
     * Reached only when the tag's static type is not Serializable.
     */
    public GroupChatMessage(int code, Object tag) {
        super(code, tag);
    }

    public GroupChatMessage(int code) {
        super(code);
    }


}
