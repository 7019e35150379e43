package com.altebex.sdk.event.crm;

import com.altebex.sdk.event.BaseMessage;

/**
 * A customer or contact picked from a list (code 50), in the bundle under its simple class name.
 */
public class CrmEvent extends BaseMessage {

    public CrmEvent(int code) {
        super(code);
    }
}
