/*
 * Dynamic change message with code 50, built from the code alone or with one Serializable bundled
 * under its simple class name.
 */
package com.altebex.sdk.event;

import java.io.Serializable;

public class DynamicChangedMessage extends BaseMessage {

    public static final int CODE_PAYLOAD = 50 + 0;

    public DynamicChangedMessage(int resultCode) {
        super(resultCode);
    }

    public DynamicChangedMessage(int resultCode, Serializable serializableTag) {
        super(resultCode, serializableTag);
    }


}
