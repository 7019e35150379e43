package com.altebex.sdk.event;

import java.io.Serializable;

public class DepartmentListChangedMessage extends BaseMessage {

	/**
	 * CODE_DEPARTMENT_DELETED is 0, the same as the default code of a message built without one.
	 */
	public static final int CODE_DEPARTMENT_DELETED = 0;

	public static final int CODE_DEPARTMENTS_CHANGED = 1;

    public DepartmentListChangedMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    public DepartmentListChangedMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    public DepartmentListChangedMessage(int code, Object tag) {
        super(code, tag);
    }

    public DepartmentListChangedMessage(int code) {
        super(code);
    }

}
