/*
 * A BaseMessage subtype whose four constructors pass a code, and optionally a result, a tag or a
 * Serializable tag, straight to BaseMessage.
 */
package com.altebex.sdk.event;

import java.io.Serializable;

public class GroupInviteHandledMessage extends BaseMessage {


    public GroupInviteHandledMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    /**
     * Java picks this overload over the Object one whenever the argument's static type is
     * Serializable.
     */
    public GroupInviteHandledMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    public GroupInviteHandledMessage(int code, Object tag) {
        super(code, tag);
    }

    public GroupInviteHandledMessage(int code) {
        super(code);
    }


}
