/*
 * Message for chosen departments, code 51. A Serializable tag is stored only in the bundle, while
 * an Object tag sets the payload and is also bundled if Serializable.
 */
package com.altebex.sdk.event;

import java.io.Serializable;

public class DepartmentsChosenMessage extends BaseMessage {
    public static final int CODE_DEPARTMENTS_CHOSEN = 50 + 1;

    public DepartmentsChosenMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    public DepartmentsChosenMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    public DepartmentsChosenMessage(int code, Object tag) {
        super(code, tag);
    }

    public DepartmentsChosenMessage(int code) {
        super(code);
    }
}
