/*
 * Event message for group management resume actions; each constructor forwards its code, result
 * and tag to BaseMessage.
 */
package com.altebex.sdk.event;

import java.io.Serializable;

public class GroupManagementMessage extends BaseMessage {

    /**
     * Codes 51 and 52 repeat across message classes; a receiver must check the class too.
     */
    public static final int CODE_RESUME = 50 + 1;
    public static final int CODE_RESUME_FORCED = 50 + 2;

    public GroupManagementMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    public GroupManagementMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    /**
     * A tag declared as Object comes here, while a Serializable-typed tag or a bare null picks the
     * overload above.
     */
    public GroupManagementMessage(int code, Object tag) {
        super(code, tag);
    }

    public GroupManagementMessage(int code) {
        super(code);
    }


}
